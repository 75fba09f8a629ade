/*
 * Starts a python3 script once per class on /dev/ttyUSB9 and gathers everything it prints. Tests
 * that turn vending on run a correct trial at FR 1 and wait for the dispenser's bytes in that
 * output. Other tests follow the star count at FR 2, and the video chooser with vendingActive 2
 * and a timeOut.
 */
package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rewards at FR: the dispenser (through its stand-in), the video choice and the stars. */
public class RewardTest extends AppTest {
	static Process dispenser;
	/**
	 * A StringBuffer is used because the reader thread appends while the test thread reads and
	 * resets it.
	 */
	static StringBuffer received = new StringBuffer();

	@BeforeClass
	public static void startDispenser() throws Exception {
		dispenser = new ProcessBuilder("python3", "stubs/dispenser", "/dev/ttyUSB9").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(dispenser.getInputStream()));
		// The first line is read before the reader thread starts, so setup returns only after the
		// script has printed something.
		received.append(out.readLine());
		new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null; ) received.append(" " + line);
			} catch (Exception e) { }
		}).start();
	}

	@AfterClass
	public static void stopDispenser() {
		dispenser.destroy();
	}

	void waitForVend() {
		// Whitespace is collapsed so the bytes match even when split over lines. The buffer is
		// then emptied for the next wait.
		TaskDriver.waitFor("the dispenser's bytes", () -> received.toString().replaceAll("\\s+", " ").contains("fe 01 fe 00 fe 00"));
		received.setLength(0);
	}

	@Test
	public void dispenserOnTheNamedPortRunsAtFr() {
		// The extra argument names the port, and ttyUSB9 becomes /dev/ttyUSB9.
		app = new TaskDriver("matsuzawa.txt", "ttyUSB9");
		assertEquals("/dev/ttyUSB9", app.mtp.vendingMachine.serialPort.getPortName());
		app.set(app.mtp.cp.vendingActiveField, "1");
		app.set(app.mtp.cp.frField, "1");
		app.runTask("test_vend");
		MatsuzawaTest.trial(app, true);
		waitForVend();
	}

	@Test
	public void dispenserRunsInOrderedSequenceWithIdentifyWhenPressed() {
		app = new TaskDriver("ordered_sequence.txt", "ttyUSB9");
		app.set(app.mtp.cp.vendingActiveField, "1");
		app.set(app.mtp.cp.frField, "1");
		app.set(app.mtp.cp.identifyWhenPressedField, "1");
		app.runTask("test_vend_ordered");
		SequenceTest.orderedTrial(app, true);
		waitForVend();
	}

	@Test
	public void starCountStartsAgainAfterFr() {
		app = new TaskDriver("matsuzawa.txt"); // FR 2
		app.runTask("test_stars");
		MatsuzawaTest.trial(app, true);
		app.waitForCsv("Correct");
		app.mtp.delay(2500);
		// At FR 2 one correct trial leaves the count at 1. The second correct trial, seen as split
		// length 3 for two ",Correct" lines, brings the count back to 0.
		assertEquals(1, app.mtp.totalCorrect);
		TaskDriver.waitFor("the next trial", () -> !app.mtp.acp.pressed);
		MatsuzawaTest.trial(app, true);
		TaskDriver.waitFor("the second correct trial", () -> app.csv().split(",Correct").length == 3);
		TaskDriver.waitFor("the stars to start again", () -> app.mtp.totalCorrect == 0);
	}

	@Test
	public void videoChoiceShowsTheChooserAndATapePlaysForTimeOut() {
		app = new TaskDriver("video_choice.txt"); // FR 1, vendingActive 2
		app.set(app.mtp.cp.timeOutField, "2");
		app.runTask("test_video");
		MatsuzawaTest.trial(app, true);
		TaskDriver.waitFor("the movie chooser", () -> app.mtp.movieFrame.isVisible());
		MovieChooserPanel chooser = app.mtp.movieChooser;
		assertEquals(3, chooser.button.length);
		// A second session must not add buttons or mouse listeners, so there are still three
		// components and one listener.
		TaskDriver.onEdt(() -> chooser.startNewSession()); // a second session on the same panel
		assertEquals(3, chooser.getComponentCount());
		assertEquals(1, chooser.getMouseListeners().length);
		TaskDriver.waitFor("the chooser laid out", () -> chooser.getWidth() > 0);
		// A sixth of the width is the middle of the first of the three buttons.
		TaskDriver.click(chooser, chooser.getWidth() / 6, chooser.getHeight() / 2); // Tape1
		TaskDriver.waitFor("the movie", () -> chooser.MOVIE_RUNNING && chooser.movieWindow.isVisible());
		assertFalse(app.mtp.movieFrame.isVisible());
		// The movie closes by itself after the timeOut of 2 set above.
		TaskDriver.waitFor("the movie to end after timeOut", () -> !chooser.MOVIE_RUNNING && !chooser.movieWindow.isVisible());
	}
}
