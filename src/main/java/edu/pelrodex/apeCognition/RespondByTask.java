/*
 * When the timer fires, it sets the panel's TIMED_OUT flag, which Presenter_MTSS checks to abort
 * phase one.
 */
package edu.pelrodex.apeCognition;

import java.util.TimerTask;

class RespondByTask extends TimerTask {
	MemoryTaskPanel mtp;

	public RespondByTask(MemoryTaskPanel _mtp) {
		mtp = _mtp;
	}
	
	public void run() {
		mtp.TIMED_OUT = true;
	}
}
