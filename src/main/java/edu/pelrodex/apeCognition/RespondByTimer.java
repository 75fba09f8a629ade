/*
 * Keeps one Timer thread for a panel and one pending RespondByTask on it.
 */
package edu.pelrodex.apeCognition;

import java.util.Timer;

class RespondByTimer {

	Timer timer;
	int secs;
	RespondByTask timeouttask;
	MemoryTaskPanel mtp;

	public RespondByTimer(MemoryTaskPanel _mtp) {
		mtp = _mtp;
		timer = new Timer();
		timeouttask = new RespondByTask(mtp);
	}
	
	public void restart(int secs) {
		// A cancelled TimerTask cannot be scheduled again, so each restart makes a new task.
		timeouttask.cancel();
		timeouttask = new RespondByTask(mtp);
		mtp.TIMED_OUT = false;
		timer.schedule(timeouttask, secs*1000);
	}
	
	/**
	 * Only the pending task is cancelled; the Timer's thread keeps running until timer.cancel is
	 * called.
	 */
	public void cancel() {
		timeouttask.cancel();
	}
}
