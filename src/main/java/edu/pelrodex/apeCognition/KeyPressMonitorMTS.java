/*
 * Polls presses for the MTS modes every msecs milliseconds while the memory panel is interactive
 * or hidden, then cancels the panel's timeout timer and, if the MTS presenter is in state 4,
 * resets the control panel with the trial and correct counts.
 */
package edu.pelrodex.apeCognition;

public class KeyPressMonitorMTS extends Thread{
   MemoryTaskPanel mtp;
   boolean stop;
   int msecs;
   public KeyPressMonitorMTS(MemoryTaskPanel _mtp, int _msecs){
     	mtp = _mtp;
      msecs = _msecs;
      stop = false;
   }

   public void run(){
		mtp.TIMED_OUT = false;
      while (!stop && (mtp.mp.isInteractive || (!mtp.mp.isInteractive && mtp.mp.hideScreen))){
         // Image modes reuse the lexigram checks: IMAGEONLY shares LEXONLY's and IMAGEANDSOUND
         // shares LEXANDSOUND's.
         if (mtp.mode == mtp.MTS_SOUNDONLY) mtp.checkPressMTS_SOUNDONLY();
         else if (mtp.mode == mtp.MTS_LEXONLY)   mtp.checkPressMTS_LEXONLY();
         else if (mtp.mode == mtp.MTS_IMAGEONLY) mtp.checkPressMTS_LEXONLY();
         else if (mtp.mode == mtp.MTS_LEXANDSOUND) mtp.checkPressMTS_LEXANDSOUND();
         else if (mtp.mode == mtp.MTS_IMAGEANDSOUND) mtp.checkPressMTS_LEXANDSOUND();
         try {sleep(msecs);} catch (Exception e){}
      }
      
    mtp.timeoutTimer.cancel();
    if (mtp.presenterMTS.state == 4){
    	mtp.cp.reset(mtp.trials, mtp.totalCorrect);
    }
   }   
}
