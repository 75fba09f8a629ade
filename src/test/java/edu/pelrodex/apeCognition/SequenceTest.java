package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MTSS and ORDERED_SEQUENCE, with the abort image. */
public class SequenceTest extends AppTest {

	/** Phase 1: each sample as it is shown; phase 2: every sample, after a distractor if asked. */
	static void mtssTrial(TaskDriver app, boolean distractorFirst) {
		MemoryTaskPanel mtp = app.mtp;
		int trials = mtp.trials;
		app.pressStart();
		// Samples have values 1 to numLit. Each is touched only once the panel takes touches
		// again.
		for (int v = 1; v <= mtp.numLit; v++) {
			Light sample = app.light(v);
			TaskDriver.waitFor("the sample to take a touch", () -> mtp.mp.isInteractive);
			app.touch(sample);
		}
		// numLit + 1 is the first distractor; once it shows, phase 2 has begun.
		app.light(mtp.numLit + 1); // phase 2 shows the distractors too
		// Touching a distractor before the samples must be recorded as an error.
		if (distractorFirst) app.touch(app.light(mtp.numLit + 1));
		for (int v = 1; v <= mtp.numLit; v++) app.touch(app.light(v));
		TaskDriver.waitFor("the trial to be scored", () -> mtp.trials == trials + 1);
	}

	@Test
	public void mtssEndsWhenEverySampleIsTouched() {
		app = new TaskDriver("mtss.txt");
		app.runTask("test_mtss");
		mtssTrial(app, false);
		app.waitForCsv("Correct");
		assertTrue(app.csv().contains("<correct>    <hot>"));
	}

	@Test
	public void mtssRecordsATouchedDistractorAsAnError() {
		app = new TaskDriver("mtss.txt");
		app.runTask("test_mtss_distractor");
		mtssTrial(app, true);
		app.waitForCsv("<error>      <hot>");
	}

	@Test
	public void mtssIdentifyingPressedSamplesCompletes() {
		app = new TaskDriver("mtss.txt");
		app.set(app.mtp.cp.identifyWhenPressedField, "1");
		app.runTask("test_mtss_identify");
		mtssTrial(app, false);
		app.waitForCsv("Correct");
	}

	/** Waits until every item has been shown, then touches them in order or the second first. */
	static void orderedTrial(TaskDriver app, boolean inOrder) {
		MemoryTaskPanel mtp = app.mtp;
		int trials = mtp.trials;
		app.pressStart();
		// Waiting for each light in turn means every item has been shown before any touch.
		for (int v = 1; v <= mtp.numLit; v++) app.light(v);
		if (inOrder) {
			for (int v = 1; v <= mtp.numLit; v++) app.touch(app.light(v));
		} else {
			// Touching item 2 first is out of order, and the trial is scored Incorrect.
			app.touch(app.light(2));
		}
		TaskDriver.waitFor("the trial to be scored", () -> mtp.trials == trials + 1);
		waitForNextSetup(mtp);
	}

	/** The next trial is placed (a new response array) after ITI, or after timeOut on abort. */
	static void waitForNextSetup(MemoryTaskPanel mtp) {
		// Compared by identity: a different array means the next trial has been placed.
		Press[] used = mtp.response;
		TaskDriver.waitFor("the next trial", () -> mtp.response != used && !mtp.acp.pressed);
	}

	@Test
	public void orderedSequenceInOrderIsCorrectAndOtherwiseIncorrect() {
		app = new TaskDriver("ordered_sequence.txt");
		app.runTask("test_ordered");
		orderedTrial(app, true);
		app.waitForCsv("Correct");
		orderedTrial(app, false);
		app.waitForCsv("Incorrect");
	}

	@Test
	public void abortEndsTheTrialAndTheNextOneIsSetUpAfterTimeOut() {
		app = new TaskDriver("ordered_sequence.txt");
		app.runTask("test_abort");
		app.pressStart();
		app.light(1);
		ApeControlPanel2 acp = app.mtp.acp;
		// The bottom-right corner of the strip aborts the trial.
		TaskDriver.click(acp, acp.getWidth() - 3, acp.getHeight() - 3);
		assertTrue(app.mtp.cp.resultsTA.getText().contains("Trial aborted!"));
		app.waitForCsv("Trial aborted!");
		// After an abort the screen stays hidden until the next trial is set up.
		assertTrue(app.mtp.mp.hideScreen);
		waitForNextSetup(app.mtp);
		assertTrue(!app.mtp.mp.hideScreen);
		orderedTrial(app, true);
		app.waitForCsv("Correct");
	}
}
