/*
 * Lists the .jpg and .png files of one picture folder, chosen through MemoryTaskPanel's foils
 * setting and getRootLexName, and hands out full paths to them at random. The constructor reads
 * the folder once into alts, and size and both picking methods work on that fixed list. The two
 * picking methods share lastPicked, so each avoids repeating the index either one returned last
 * when the list allows it.
 */
package edu.pelrodex.apeCognition;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Random;

public class PictureGroup {
	MemoryTaskPanel mtp;
	String[] alts;
	Random rng = new Random();
	String dirPath; 
	String name;
	int lastPicked = -1;
	boolean mustmatchname;
	String rootName;
	
	public PictureGroup(MemoryTaskPanel _mtp, String _dirPath, String _name, boolean _mustmatchname) {
		mtp = _mtp;
		dirPath = _dirPath;
		name = _name;
		mustmatchname = _mustmatchname;
		
		if (mtp.foils == 1) rootName = name;  //use the full name of the images
		else {
			rootName = mtp.getRootLexName(name);
		}
        String pd = dirPath + mtp.getRootLexName(rootName);
		File picDirectory = new File(pd);
		FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String fname) {
            	if (mustmatchname) return (fname.equals(rootName+".jpg") || fname.equals(rootName+".png"));
            	else return (fname.toLowerCase().endsWith(".jpg") || fname.toLowerCase().endsWith(".png"));
            }
        };
		// list gives null if the folder is missing or unreadable; size then reports 0 and both
		// picking methods catch the exception and return null.
		alts = picDirectory.list(filter);
    }
	
	public int size() {
		if (alts == null) return 0;
		else return alts.length;
	}
	
	public String getRandomBI() {
		try {
			
	        //get random picture from the category folder
			int x = rng.nextInt(alts.length);
			while (alts.length > 1 && x == lastPicked) {
				x = rng.nextInt(alts.length);
			}
			String fileName = dirPath + mtp.getRootLexName(rootName) +"/"+alts[x];
			lastPicked = x;
			return fileName;

		} catch (Exception e) { return null; }
    	
	}

	public String getRandomBIExceptFor(String picname) {
		try {
			// A single file is returned even when it is the excluded one; with an empty list
			// nextInt throws and null is returned.
			if (alts.length == 1) return dirPath + mtp.getRootLexName(rootName) +"/"+alts[0];
			int x = rng.nextInt(alts.length);
			// With two files the excluded one leaves only the other, even if it was the last picked.
			while (alts.length > 1 && ((x == lastPicked && alts.length > 2) || picname.endsWith(alts[x])) )
				x = rng.nextInt(alts.length);
			String fileName = dirPath + mtp.getRootLexName(rootName) +"/"+alts[x];
			lastPicked = x;
			return fileName;
		} catch (Exception e) { return null; }
	}
}
