/*
 * Pairs an image and a sound, both loaded from paths relative to the panel's userDir. The sound's
 * path is kept as well, because WavPlayer closes a loaded clip once it stops playing and callers
 * load a fresh one from soundString.
 */
package edu.pelrodex.apeCognition;

import java.awt.image.BufferedImage;

import javax.sound.sampled.Clip;

public class SequencePair {
	BufferedImageResource imageResource;
	Clip sound;
	String soundString;
	MemoryTaskPanel mtp;
	
	public SequencePair(MemoryTaskPanel _mtp, String img, String snd) {
		mtp = _mtp;
		BufferedImage image = mtp.getBI(mtp.userDir + "/" + img);
		soundString = mtp.userDir + "/" + snd;
		imageResource = new BufferedImageResource(image, img);
		try { 
			sound = mtp.soundPlayer.loadSound(mtp.userDir + "/" + snd);
		} catch (Exception e) {
			mtp.cp.appendResults("\n ... couldn't find "+snd+"\n");
		}
	}
	
	public BufferedImage image() { return imageResource.image; }
}
