/*
 * Shows a sequence of items on its own thread. After an initial onTime wait it makes the grid
 * interactive and reveals each item's light in turn, one every onTime milliseconds, while presses
 * may already come in. Each reveal can add a red frame, cleared halfway through by a shared timer,
 * and can play the item's identifying sound on a separate thread. exit clears presenting so no
 * further item is shown and cancels both timers.
 */
package edu.pelrodex.apeCognition;

import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.Clip;

public class Presenter_OrderedSequence extends Thread {
	MemoryTaskPanel mtp;
	KeyPressMonitor keyMonitor;
	int onTime, betweenTime;
	Timer timer1, timer2;
	boolean presenting;
	/**
	 * Holds the most recently revealed item's light.
	 */
	Light light;
	Clip sound;
	
	public Presenter_OrderedSequence(MemoryTaskPanel _mtp, int _onTime, int _betweenTime) {
		mtp = _mtp;
		onTime = _onTime;
		betweenTime = _betweenTime;
		presenting = true;
	}
	
	public class EraseFrameTask extends TimerTask {
		Light light;

		public EraseFrameTask(Light lt) { light = lt; }
		
		public void run() {
			light.altBG = Color.black;
			light.useAltBG = false;
			mtp.mp.repaint();
		}
	}

	public void run() {
		delay(onTime);
		mtp.acp.repaint();
		mtp.mp.isInteractive = true;
		for (int i = 0;  i < mtp.item.length && presenting;  i++) {
			light = mtp.getLight(mtp.item[i]);
			light.isVisible = true;
			if (mtp.rgbFrames == 1) {
				light.altBG = Color.red;
				light.useAltBG = true;
				// One timer serves every item's frame, and exit() cancels it.
				if (timer2 == null) timer2 = new Timer();
				// With onTime 1000 the frame is red for 500 ms and the next item appears at 1000
				// ms.
				timer2.schedule(new EraseFrameTask(light), onTime/2);
			}
			mtp.mp.repaint();
			if (mtp.identifyWhenPresented == 1) {
				if (mtp.delay > 200) {
					// The sound is loaded and played on its own thread so presentation timing is
					// not held up by loading; it takes the item shown now, not a later one.
					final Light shown = light;
					new Thread() {
						public void run() {
							// A new clip is loaded from the path each time, since WavPlayer closes
							// a clip once it stops.
							Clip cl = mtp.soundPlayer.loadSound(mtp.sequences[shown.value].soundString);
							mtp.soundPlayer.playSound(cl);
						}
					} .start();
				}
			}
			delay(onTime);
		}
	}
	
	class identifyPresentedItemTask extends TimerTask {
		int val=0;
		
		public identifyPresentedItemTask(int v) {
			val = v;
		}
		
		public void run() {
			mtp.soundPlayer.playSound(mtp.sequences[val].sound);
			timer1.cancel();  //Terminate the timer thread
		}
	}

	public void exit() {
		presenting = false;
		if (timer1 != null) timer1.cancel();
		if (timer2 != null) timer2.cancel();
		if (keyMonitor != null) {
			keyMonitor.stop = true;
			try { 
				keyMonitor.join();
				keyMonitor = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}

	public void delay(int msecs) {
		try { Thread.sleep(msecs); } catch (Exception e) { System.out.println(e); }
	}
}
