/*
 * Runs a two-phase trial on its own thread. In phase one, unless mtssSkipList is 1, it shows the
 * items one by one, arming the RespondByTimer and polling checkPressMTSS_1 every 100 ms for each;
 * a timeout ends the trial with an abort line. Phase two resets the grid, sets up the phase-two
 * samples, shows the item and itemMTSS lights together and hands responses to a
 * KeyPressMonitorMTSS. exit may be called from another thread, and clearing presenting stops
 * either phase at its next check.
 */
package edu.pelrodex.apeCognition;

import java.util.Timer;
import java.util.TimerTask;

	public class Presenter_MTSS extends Thread {
		MemoryTaskPanel mtp;
		int onTime, betweenTime;
		int timeLeft;
		Timer timer1;
		boolean presenting;
		boolean stop;
		int msecs;
		KeyPressMonitorMTSS keyMonitor;
		
		public Presenter_MTSS(MemoryTaskPanel _mtp, int _onTime, int _betweenTime, int _timeLeft) {
			mtp = _mtp;
			onTime = _onTime;
			betweenTime = _betweenTime;
			timeLeft = _timeLeft;
			presenting = true;
			stop = false;
			// The pause after each phase-one item comes from betweenTime, in milliseconds.
			msecs = _betweenTime;
			// The replaced timer's thread is ended, since nothing uses that timer again.
			if (mtp.timeoutTimer != null) mtp.timeoutTimer.timer.cancel();
			mtp.timeoutTimer = new RespondByTimer(mtp);
		}
		
		/**
		 * Plays the presented item's sound, then cancels its timer so the timer's thread ends; a
		 * new Timer is made for each item.
		 */
		class identifyPresentedItemTask extends TimerTask {
			int val=0;
			
			public identifyPresentedItemTask(int v) {
				val = v;
			}
			
			public void run() {
				mtp.soundPlayer.playSound(mtp.mtssSampleSequence[val].sound);
				timer1.cancel();  //Terminate the timer thread
				try { 
					Thread.sleep(500); mtp.mp.repaint(); 
				} catch (Exception e) { }
			}
		}

		public void run() {
			String header = mtp.mtssTrialHeader();
	        mtp.cp.appendResults(header);  mtp.record(header);
	        mtp.acp.repaint();
			if (mtp.mtssSkipList == 1) {
				mtp.TIMED_OUT = false;
			} else {
				if (mtp.shuffleMTTSsamples== 1) mtp.shuffle(mtp.item);
				mtp.TIMED_OUT = false;
				for (int i = 0;  i < mtp.item.length && !mtp.TIMED_OUT  && presenting;  i++) {
					delay(500);
					if (!presenting) break;
					Light light = mtp.getLight(mtp.item[i]);
					light.isVisible = true;
					mtp.TIMED_OUT = false;
					// respondBy is in seconds: with 5 the task sets TIMED_OUT after 5000 ms, and
					// the for condition then stops before the next item.
					if (mtp.respondBy > 0) mtp.timeoutTimer.restart(mtp.respondBy);
					mtp.mp.repaint();
					mtp.mp.isInteractive = true;
					if (mtp.identifyWhenPresented == 1 && mtp.delay > 200) {
						timer1 = new Timer();
						timer1.schedule(new identifyPresentedItemTask(light.value), 10); 
					}
					mtp.startTime = System.nanoTime();
					// The poll ends when stop is set, presenting is cleared, or isInteractive and
					// hideScreen are both false.
					while (!stop && (mtp.mp.isInteractive || (!mtp.mp.isInteractive && mtp.mp.hideScreen)) && presenting) { //.. allow response until next stimulus or timed out
						mtp.checkPressMTSS_1(1);
						try { sleep(100); } catch (Exception e) { }  
					}
					// Cancelling here keeps a late timeout from firing during the pause between
					// items.
					mtp.timeoutTimer.cancel();
					if (!presenting) break;
	
					try { sleep(msecs); } catch (Exception e) { }  
				}     //.. next item in the sequence
			}
			if (mtp.TIMED_OUT) {
				String res =  "\n    ---Trial #"+mtp.trials+" aborted, timed out during phase 1\n"; 
				mtp.cp.appendResults(res); mtp.record(res);
				return;
			}
	        mtp.cp.appendResults("    ========================\n");
	        mtp.record("    ========================\n");
			// mtp.delay is in milliseconds here, since it is passed to Thread.sleep.
			if (mtp.mtsdelayed == MemoryTaskPanel.TRUE) delay(mtp.delay);
			//.. delay between phases
			mtp.mp.reset(mtp.numRows, mtp.numCols);
			mtp.mp.setPress(-1, -1);
			mtp.osPresses = new StringBuffer();
			
			mtp.setupSamplesForMTSS(2);
			for (int i = 0;  i < mtp.item.length && presenting;  i++) {
				Light light = mtp.getLight(mtp.item[i]);
				light.isVisible = true;
				mtp.mp.repaint();
			}
			
	        for (int i = 0;  i < mtp.itemMTSS.length && presenting;  i++) {
	            Light light = mtp.getLight(mtp.itemMTSS[i]);
	            light.isVisible = true;
	            mtp.mp.repaint();
	        }
			mtp.startTime = System.nanoTime();
			mtp.mp.isInteractive = true;
			// exit() holds the same lock, so the monitor is either not started or stopped by it.
			synchronized (this) {
				if (presenting) {
					keyMonitor = new KeyPressMonitorMTSS(mtp, 100);
					keyMonitor.start();
				}
			}
		}
		
		public synchronized void exit() {
			if (mtp.timeoutTimer != null) mtp.timeoutTimer.cancel();
			if (keyMonitor != null) {
				keyMonitor.stop = true;
				try { 
					keyMonitor.join();
					keyMonitor = null;
				}
				catch (Exception e) { e.printStackTrace(); }
			}
			presenting = false;
		}
		
		public void delay(int msecs) {
			try { Thread.sleep(msecs); } catch (Exception e) { System.out.println(e); }
		}
		
	}
