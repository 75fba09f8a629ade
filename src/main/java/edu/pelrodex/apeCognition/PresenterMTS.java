/*
 * Sets up a trial on its own thread. run writes the trial header, hides every grid button and
 * shows the centre button as a start button unless noStartButton is 1, then turns on interaction
 * and leaves responses to a KeyPressMonitorMTS. The constructor installs a fresh RespondByTimer on
 * the panel, and exit cancels its pending task and stops the monitor.
 */
package edu.pelrodex.apeCognition;

public class PresenterMTS extends Thread {
	MemoryTaskPanel mtp;
	KeyPressMonitorMTS keyMonitor;
	int onTime, betweenTime;
	int state = START;
	static int START = 0;
	static int WAIT1 = 1;
	static int WAIT2 = 2;
	int repeats;
	
	public PresenterMTS(MemoryTaskPanel _mtp, int _onTime, int _betweenTime) {
		mtp = _mtp;
		onTime = _onTime;
		betweenTime = _betweenTime;
		// The replaced timer's thread is ended, since nothing uses that timer again.
		if (mtp.timeoutTimer != null) mtp.timeoutTimer.timer.cancel();
		mtp.timeoutTimer = new RespondByTimer(mtp);
	}

	public void makeAllButtonsInvisible() {
		for (int r=0; r<mtp.numRows; r++) {
			for (int c=0; c < mtp.numCols; c++) {
				if (mtp.mp.buttons[r][c] != null) {
					mtp.mp.buttons[r][c].isVisible = false;	
				}
			}
		}
	}
	
	public void run() {
		String header = mtp.mtssTrialHeader();
        mtp.cp.appendResults(header);  mtp.record(header);
		state = START;
		// Integer halving picks the centre cell, for example [1][1] on a 3 by 3 grid and [2][2] on
		// 4 by 4.
		int rr = mtp.numRows / 2;  int cc = mtp.numCols / 2;
		makeAllButtonsInvisible();
		if (mtp.noStartButton == 1) {
			mtp.mp.buttons[rr][cc].isVisible = false;
			state = -1;
		} else {
			mtp.mp.buttons[rr][cc].isVisible = true;
			state = START;
		}
        mtp.mp.repaint();   

        mtp.acp.repaint();
        mtp.mp.isInteractive = true;
        mtp.TIMED_OUT = false;
		if (this.keyMonitor != null) this.keyMonitor.stop = true;
		this.keyMonitor = new KeyPressMonitorMTS(mtp, 100);
		keyMonitor.start();
	}

	public void exit() {
		if (mtp.timeoutTimer != null) mtp.timeoutTimer.cancel();
		if (this.keyMonitor != null) {
			this.keyMonitor.stop = true;
			try { 
				this.keyMonitor.join(500);
				this.keyMonitor = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
}
