/*
 * Runs on its own thread to reveal every item's light in order, repainting and pausing onTime
 * milliseconds after each. It then makes the grid interactive and hands responses to a
 * KeyPressMonitor, and exit stops that monitor and waits for its thread to end.
 */
package edu.pelrodex.apeCognition;

public class Presenter extends Thread {
	MemoryTaskPanel mtp;
	KeyPressMonitor keyMonitor;
	int onTime, betweenTime;
	
	public Presenter(MemoryTaskPanel _mtp, int _onTime, int _betweenTime) {
		mtp = _mtp;
		onTime = _onTime;
		betweenTime = _betweenTime;
	}
	
	public void run() {
		
		for (int i = 0;  i < mtp.item.length;  i++) {
			Light light = mtp.getLight(mtp.item[i]);
			light.isVisible = true;
			mtp.mp.repaint();
			delay(onTime);
		}
		mtp.mp.isInteractive = true;
		this.keyMonitor = new KeyPressMonitor(mtp, 100);
		keyMonitor.start();
	}

	public void exit() {
		if (this.keyMonitor != null) {
			this.keyMonitor.stop = true;
			try { 
				this.keyMonitor.join();
				this.keyMonitor = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		}

	}
	

	public void delay(int msecs) {
		try { Thread.sleep(msecs); } catch (Exception e) { System.out.println(e); }
	}
	
}
