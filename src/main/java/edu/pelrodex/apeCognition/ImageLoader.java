/*
 * Loads JPEG or PNG files into BufferedImages and counts finished reads so a caller can wait for a
 * batch. startMonitoring(n) resets the counters and starts a thread that polls every 100 ms until
 * n reads have completed or exit() is called, then sets allLoaded. Each getBI call attaches a
 * ProgressListener whose imageComplete callback bumps numLoaded, the counter the polling thread
 * watches. The counters are volatile because the polling thread reads values written by getBI's
 * caller.
 */
package edu.pelrodex.apeCognition;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;

public class ImageLoader implements Runnable{
	volatile int numImagesToLoad, numLoaded;
	volatile boolean allLoaded, stop;
	ControlPanel cp;
	public ImageLoader(ControlPanel cp){
		this.cp = cp;
		numImagesToLoad = 0; numLoaded = 0; allLoaded = false;
	}
	
	public void startMonitoring(int n){
		numImagesToLoad = n; numLoaded = 0; allLoaded = false; stop = false;
		Thread monitor = new Thread(this);
		monitor.start();
	}
	
	public void run(){
		// Ends on exit() or once the count reaches the target; with n of 0 it ends on the first
		// check and allLoaded is set at once.
		while (!stop && (numLoaded < numImagesToLoad)){
			try {Thread.sleep(100);} catch (Exception e){}
		}
		allLoaded = true;
		// Counters go back to zero so a later startMonitoring counts from a clean start; allLoaded
		// stays true until then.
		numImagesToLoad = 0; numLoaded = 0; 
	}
	public void exit(){
		stop = true;  numImagesToLoad = 0; numLoaded = 0; 
	}
	
	public BufferedImage getBI(String name)  {
		try {
			ImageReader imageReader;
			Iterator readers;
			
			// The suffix test is case-insensitive on "jpg" only: "a.JPG" gets a JPEG reader, while
			// "a.jpeg" or "a.gif" falls to the PNG reader.
			if (name.toLowerCase().endsWith("jpg"))
			     readers = ImageIO.getImageReadersBySuffix("JPG");
	            else readers = ImageIO.getImageReadersBySuffix("PNG");

	            imageReader = (ImageReader)readers.next();
	            FileInputStream fin = new FileInputStream(name);
		    ImageInputStream iis = ImageIO.createImageInputStream(fin);
	            imageReader.setInput(iis, false);
	            imageReader.addIIOReadProgressListener(new ProgressListener(name));
	            // Reads only the first image in the file; the finally block releases the reader
	            // and both streams whether or not the read succeeds.
	            try { return imageReader.read(0); }
	            finally { imageReader.dispose(); iis.close(); fin.close(); }
		}
		catch (Exception e){
			// Any failure, such as a missing file or no reader for the suffix, yields null rather
			// than an exception.
			return null;
		}
	}
	
	public class ProgressListener implements IIOReadProgressListener {
	    String name;
		public ProgressListener(String _name){
		   name = _name;
		}
	    public void imageComplete(ImageReader source){
	    	// One increment per completed image, which is what the loop in run waits on.
	    	numLoaded++;
	    }

	    public void imageProgress(ImageReader source, float percentageDone){}

	    public void imageStarted(ImageReader source, int imageIndex){}

	    public void readAborted(ImageReader source) {
		 	System.out.println("read aborted " + source);
	    }

	    public void sequenceComplete(ImageReader source) {
			System.out.println("sequence complete " + source);
	    }

	    public void sequenceStarted(ImageReader source, int minIndex) {
			System.out.println("sequence started " + source + ": " + minIndex);
	    }

	    public void thumbnailComplete(ImageReader source) {
			System.out.println("thumbnail complete " + source);
	    }

	    public void thumbnailProgress(ImageReader source, float percentageDone) {
			System.out.println("thumbnail started " + source + ": " + percentageDone + "%");
	    }

	    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	    }
	}
}
