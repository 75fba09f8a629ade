/*
 * Runs each match-to-sample mode from its own settings file. The trial helper touches the centre
 * start button, then the sample unless the mode is sound only, then choice value 0 or 1, and waits
 * for the trial counter to rise. correctThenIncorrect checks the mode's true and false lines and
 * that the false line names the foil touched. The last two tests read word counts from the earlier
 * run's data file after the next RUN TASK.
 */
package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The match-to-sample modes, fixed trials and the word-frequency data. */
public class MtsTest extends AppTest {

	/**
	 * Touches the centre start button, the sample where the mode shows one, then the target or a
	 * foil, and waits until the trial is scored; gives the name of the choice touched.
	 */
	static String trial(TaskDriver app, boolean correct) {
		MemoryTaskPanel mtp = app.mtp;
		// Presenter state 0 with the centre light shown is taken as the start button. The helper
		// then waits on state 2 for the sample and state 3 for the choices.
		TaskDriver.waitFor("the start button", () -> mtp.presenterMTS != null && mtp.presenterMTS.state == 0 && app.center().isVisible);
		// The count is read before the first touch, so the final wait sees this trial's own
		// increase.
		int trials = mtp.trials;
		app.touch(app.center());
		if (mtp.mode != MemoryTaskPanel.MTS_SOUNDONLY) {
			TaskDriver.waitFor("the sample", () -> mtp.presenterMTS.state == 2 && app.center().isVisible);
			app.touch(app.center());
		}
		TaskDriver.waitFor("the choices", () -> mtp.presenterMTS.state == 3);
		// Light value 0 is touched as the target and value 1 as a foil; its name is read before
		// the touch.
		Light choice = app.light(correct ? 0 : 1);
		String name = choice.name;
		app.touch(choice);
		TaskDriver.waitFor("the trial to be scored", () -> mtp.trials == trials + 1);
		return name;
	}

	void correctThenIncorrect(String config, String modeName) {
		app = new TaskDriver(config);
		// The data file takes the config's name; for example, mts_lexonly.txt gives
		// test_mts_lexonly.csv.
		app.runTask("test_" + config.replace(".txt", ""));
		trial(app, true);
		app.waitForCsv("true," + modeName);
		String foil = trial(app, false);
		app.waitForCsv("false," + modeName);
		// The foil's name must come just before a number and false, which ties the wrong touch to
		// its scored line.
		assertTrue(app.csv(), Pattern.compile("," + foil + ",[0-9.]+,false,").matcher(app.csv()).find());
	}

	@Test
	public void soundOnly() {
		correctThenIncorrect("mts_soundonly.txt", "MTS_SoundOnly");
		assertNotNull(app.mtp.testSound);
	}

	@Test
	public void lexigramOnly() {
		correctThenIncorrect("mts_lexonly.txt", "MTS_LexOnly");
		assertNotNull(app.mtp.testLexigram.image);
	}

	@Test
	public void lexigramAndSound() {
		correctThenIncorrect("mts_lexandsound.txt", "MTS_LexAndSound");
	}

	@Test
	public void imageOnlyHasLexigramsAsChoices() {
		correctThenIncorrect("mts_imageonly.txt", "MTS_ImageOnly,LEX");
		assertNotNull(app.mtp.testPic.image);
		assertTrue(app.mtp.numberCard[0].name.contains("/Lexigrams/"));
	}

	@Test
	public void imageAndSound() {
		correctThenIncorrect("mts_imageandsound.txt", "MTS_ImageAndSound,LEX");
	}

	@Test
	public void fixedTrialsTakeTheirLinesInOrderAndKeepTheirWordCounts() throws Exception {
		app = new TaskDriver("mts_fixed.txt");
		assertEquals("3", app.mtp.cp.numTrialsField.getText().trim()); // three lines, numTrials=10
		app.runTask("test_fixed");
		for (int t = 0; t < 3; t++) trial(app, true);
		// Each match gives the sample name, the mode and the lower-case text that ends one true
		// line, in file order.
		Matcher m = Pattern.compile("(\\w+),[0-9.]+,true,(MTS_\\w+),PIC,0,0,0,0,([a-z ,]+)").matcher(app.csv());
		List<String> scored = new ArrayList<>();
		while (m.find()) scored.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
		assertEquals(List.of("Apple MTS_LexOnly lexigram sample, first", "Ball MTS_LexOnly lexigram sample",
				"Dog MTS_SoundOnly word sample"), scored);
		// the run played to its end keeps its word counts
		TaskDriver.waitFor("the end of the run", () -> app.mtp.allDone);
		String first = app.dataFile;
		app.runTask("test_fixed_next");
		String csv = new String(Files.readAllBytes(Paths.get("AC_Trials", first)));
		// The earlier run's file, read after the next RUN TASK, holds Dog padded to 20 characters
		// followed by 1/1.
		assertTrue(csv, csv.contains(String.format("%-20s:   1/1", "Dog")));
		// a fixed trials file that can't be read leaves the trials to the form's stimuli
		app.set(app.mtp.cp.fixedDataFileField, "missing.csv");
		app.runTask("test_fixed_missing");
		assertTrue(app.mtp.cp.resultsTA.getText().contains("'stimuli' field is blank"));
	}

	@Test
	public void nextRunWritesTheWordFrequencyOfTheLastOne() throws Exception {
		app = new TaskDriver("mts_lexonly.txt");
		app.set(app.mtp.cp.shortcutSequenceField, "Apple");
		app.set(app.mtp.cp.newWordsSequenceField, "none"); // no new words
		app.runTask("test_words");
		trial(app, true);
		trial(app, false);
		String first = app.dataFile;
		app.runTask("test_words_next");
		String csv = new String(Files.readAllBytes(Paths.get("AC_Trials", first)));
		// Apple was the sample in both trials and was chosen right once, hence 1/2. Afterwards the
		// counter holds nothing.
		assertTrue(csv, csv.contains(String.format("%-20s:   1/2", "Apple")));
		assertEquals("", app.mtp.wordCounter.getData());
	}
}
