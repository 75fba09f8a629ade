/*
 * Polls checkPressMTSS_1 with argument 2 every msecs milliseconds under its own RespondByTimer,
 * then stops that timer and, if the panel marked the trial as timed out, logs it as aborted in
 * phase 2.
 */
package edu.pelrodex.apeCognition;

public class KeyPressMonitorMTSS extends Thread{
   MemoryTaskPanel mtp;
   boolean stop;
   RespondByTimer timeoutTimer;
   RespondByTask timeouttask;
   int msecs;
   public KeyPressMonitorMTSS(MemoryTaskPanel _mtp, int _msecs){
     	mtp = _mtp;
      msecs = _msecs;
      stop = false;
   }
   
   public void run(){
   	timeoutTimer = new RespondByTimer(mtp);
		// Cleared before polling so the flag read after the loop reflects only this run.
		mtp.TIMED_OUT = false;
      while (!stop && (mtp.mp.isInteractive || (!mtp.mp.isInteractive && mtp.mp.hideScreen))){
         mtp.checkPressMTSS_1(2);
         try {sleep(msecs);} catch (Exception e){}
      }
      timeoutTimer.timer.cancel(); // ends this monitor's own timer thread
       
		if (mtp.TIMED_OUT){
			mtp.cp.appendResults("\n    ---Trial #"+mtp.trials+" aborted, timed out during phase 2\n");
			return;
		}
		
   }   
}
