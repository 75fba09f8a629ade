/*
 * A full-size Swing panel that picks random files from category folders under the Slideshow folder
 * of the working directory and loads pictures from them. getRandomPicOrMovieName and getRandomBI
 * list the folder fresh on each call and draw a random index. They share lastPicked, so when a
 * folder has more than one entry, consecutive calls never return the same index. getRandomBI then
 * decodes the chosen file through getBI, and the mouse listener methods do nothing.
 */
package edu.pelrodex.apeCognition;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class PicturePanel extends JPanel implements MouseListener {
	MemoryTaskPanel mtp;
	BufferedImage displayedBI;
	int x,y;
	String path;
	Random rng = new Random();
	/**
	 * Starts at 0, so the first pick from a folder with several entries never takes index 0.
	 */
	int lastPicked;
	double whRatio;
	boolean replayButtonShowing;

	public PicturePanel(MemoryTaskPanel _mtp) {
		mtp = _mtp;
		String userDir = System.getProperty("user.dir");
		path = userDir + "/Slideshow/";
		addMouseListener(this);
     	setFocusable(true);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(mtp.cognitionMS.getWidth(), mtp.cognitionMS.getHeight());
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}	
	public void mouseReleased(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	
	public int getType(String pic) {
		// Matching is case-sensitive, so a name ending in .JPG gives 0.
		if (pic.endsWith(".jpg")) return 1;
		else if (pic.endsWith(".mov") || pic.endsWith(".mp4")) return 2;
		else return 0;
	}
	
	public void showRandomPicOrMovie(String category) {
	}
	
	//get random picture or movie from the category folder
	public String getRandomPicOrMovieName(String _name) {
		File picDirectory;
		FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Drops entries named exactly Button and any name ending in wav, so subfolders and
                // other files remain candidates.
                return !(name.equals("Button") || name.endsWith("wav"));
            }
        };
		picDirectory = new File(path + _name);
		String[] alts = picDirectory.list(filter);
		
		
		if (alts != null && alts.length > 0) {
			int x = rng.nextInt(alts.length);
			while (alts.length > 1 && x == lastPicked) {
				x = rng.nextInt(alts.length);
			}
			String fileName = path + _name + "/"+alts[x];
			lastPicked = x;
			return fileName;
		}
		return null;
	}

	
	//get random picture from the category folder
	public BufferedImage getRandomBI(String _name) {
		File picDirectory;
		FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".jpg");
            }
        };
		picDirectory = new File(path + _name);
		String[] alts = picDirectory.list(filter);
		
		
		if (alts != null && alts.length > 0) {
			int x = rng.nextInt(alts.length);
			while (alts.length > 1 && x == lastPicked) {
				x = rng.nextInt(alts.length);
			}
			String fileName = path + _name + "/"+alts[x];
			lastPicked = x;
	        return getBI(fileName);
		}
		return null;
	}

	public BufferedImage getBI(String picfile) {
		BufferedImage bi;
		try {
			// ImageIO.read returns null when no reader fits the file, so a null result can come
			// back without the failure message.
			bi = ImageIO.read(new File(picfile));

		} catch (Exception e) { 
			System.out.println(".. failed to load "+picfile); 
			return null;
		}
		
		return bi;
	}
}
