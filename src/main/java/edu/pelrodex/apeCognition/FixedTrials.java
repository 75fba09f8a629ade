/*
 * Reads a fixed-trial list file from the fixedTrials folder under mtp.userDir and returns its
 * lines, one string per trial, for the caller to parse.
 */
package edu.pelrodex.apeCognition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FixedTrials {
	
	MemoryTaskPanel mtp;
	
	public FixedTrials(MemoryTaskPanel _mtp){
		
		mtp = _mtp;
	}
	
	// returns null if fileName is null or the file can't be read
	public ArrayList<String> getTrialItems(String fileName){
		if(fileName == null) return null;
		ArrayList<String> trialData = new ArrayList<String>();		 
		BufferedReader input = null;
		try{
			input = 
					  new BufferedReader (new FileReader (new File(mtp.userDir + "/fixedTrials/"+fileName)));						
			
			String line = null;
			while(( line = input.readLine()) != null){
				
				// Lines of length 0 or 1 and header lines starting with "Sample" are dropped. Kept
				// lines are trimmed, so a whitespace-only line longer than one character becomes
				// an empty string.
				if(line.length() > 1 && !line.startsWith("Sample")) trialData.add(line.trim());	
			}	
			input.close();
			
			return trialData;
		}
		catch (IOException ex){
			System.out.println(".. could not read " + fileName);
			try { if (input != null) input.close(); } catch (IOException x) { }
			return null;
		}		
	}

}
