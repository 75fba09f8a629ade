/*
 * Loads WAV files into Clips and plays each on its own thread. Every loaded clip has this object
 * as its line listener, which closes the clip when it stops. isPlaying is shared by all playback
 * threads and reflects whichever one changed it last.
 */
package edu.pelrodex.apeCognition;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class WavPlayer implements LineListener {
	MemoryTaskPanel mtp;
	boolean isPlaying;
	
	public WavPlayer(MemoryTaskPanel _mtp) {
		mtp = _mtp;
	}

	public Clip loadSound(String soundfile) {
		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(new File(soundfile));
			DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat());

			Clip clip = (Clip)AudioSystem.getLine(info);
			clip.addLineListener(this);
			clip.open(stream);
			return clip;
		}
		catch (Exception e) {
			// Failures are reported to the panel and the log and give null instead of an
			// exception.
			mtp.cp.appendResults(">>> error:..could not load sound: "+soundfile+"\n");			
			mtp.record("..could not load sound: "+soundfile+"\n");
		} 
		return null;
	}

	public void update(LineEvent evt) {
		LineEvent.Type type = evt.getType();
		if (type == LineEvent.Type.STOP) {
			Line line = evt.getLine();
			line.close();
		}
	}

	public synchronized void playSound(Clip clip) {
		WavThread st = new WavThread(clip);
		st.start();
	}

	public class WavThread extends Thread {
		Clip clip;
		int duration;

		public WavThread(Clip _clip) {
			clip = _clip;
			// Runs on the caller's thread under playSound's lock, stopping and rewinding the clip
			// before playback starts.
			clip.stop();
			isPlaying = false;
			clip.setFramePosition(0);
			// Microseconds to milliseconds: 2,500,000 gives 2500.
			duration = (int)clip.getMicrosecondLength()/1000;
		}

		public void run() {
			try {
				clip.start();
				isPlaying = true;
				// Waits for the clip to begin running before waiting for it to finish, otherwise
				// the second loop could exit at once.
				// A closed clip, or one so short it has ended unseen, is not waited for.
				while (!clip.isRunning() && clip.isOpen() && clip.getFramePosition() < clip.getFrameLength()) {
					sleep(10);
				}
				while (clip.isRunning()) {
					sleep(10);
				}
				clip.close(); 
			}
			catch (Exception e) {
				System.out.println(".. could not play clip");
				isPlaying = false;
			}
			isPlaying = false;
		}
	}
}
