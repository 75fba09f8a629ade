/*
 * Calls the task panel's checkPress every msecs milliseconds while stop is unset and the memory
 * panel is interactive or its screen is hidden.
 */
package edu.pelrodex.apeCognition;

public class KeyPressMonitor extends Thread{
   MemoryTaskPanel mtp;
   boolean stop;
   int msecs;
   public KeyPressMonitor(MemoryTaskPanel _mtp, int _msecs){
      mtp = _mtp;
      msecs = _msecs;
      stop = false;
   }
   
   public void run(){
      while (!stop && (mtp.mp.isInteractive || (!mtp.mp.isInteractive && mtp.mp.hideScreen))){
         mtp.checkPress();
         try {sleep(msecs);} catch (Exception e){}
      }
   }
}
