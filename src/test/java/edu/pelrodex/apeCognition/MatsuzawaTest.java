/*
 * Loads matsuzawa.txt as -Dconfig does and checks the form values it sets. It then runs trials
 * where the shown numbers are touched in ascending order, or with the first two swapped. The trial
 * helper is also used by the reward and exit tests.
 */
package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up with -Dconfig, and a Matsuzawa run from RUN TASK. */
public class MatsuzawaTest extends AppTest {

	@Test
	public void startShowsTheConfigFileValues() {
		app = new TaskDriver("matsuzawa.txt");
		ControlPanel cp = app.mtp.cp;
		assertEquals("Matsuzawa", cp.modeList.getSelectedItem());
		assertEquals("matsuzawa.txt", cp.configField.getText());
		assertEquals("3", cp.numRowsField.getText().trim());
		assertEquals("4", cp.numColsField.getText().trim());
		assertEquals("3", cp.numLitField.getText().trim());
		assertEquals("5", cp.rangeField.getText().trim());
		assertEquals("2", cp.frField.getText().trim());
		assertEquals("3", cp.numTrialsField.getText().trim());
	}

	/** Touches the shown numbers, ascending or with the first two swapped. */
	static void trial(TaskDriver app, boolean inOrder) {
		app.pressStart();
		int[] item = app.mtp.item.clone();
		TaskDriver.waitFor("the task to take touches", () -> app.mtp.mp.isInteractive);
		if (!inOrder) {
			// Swapping puts a larger number first, so that touch alone is wrong. For example, {1,
			// 3, 4} becomes {3, 1, 4} and only 3 is touched.
			int t = item[0]; item[0] = item[1]; item[1] = t;
		}
		Light first = app.light(item[0]);
		app.touch(first);
		if (inOrder) {
			for (int i = 1; i < item.length; i++) app.touch(app.light(item[i]));
		}
	}

	@Test
	public void numbersInAscendingOrderAreCorrectAndOtherwiseIncorrect() {
		app = new TaskDriver("matsuzawa.txt");
		app.runTask("test_matsuzawa");
		trial(app, true);
		app.waitForCsv("Correct");
		// The second trial waits until one trial is counted and the start button has been
		// released.
		TaskDriver.waitFor("the next trial", () -> app.mtp.trials == 1 && !app.mtp.acp.pressed);
		trial(app, false);
		app.waitForCsv("Incorrect");
		String csv = app.csv();
		assertTrue(csv, csv.contains("config=matsuzawa.txt"));
		// Only the first trial's line matches ",Correct". In the second trial's ",Incorrect" the
		// comma stands before "In", so it is not counted.
		assertEquals(csv, 1, csv.split(",Correct").length - 1);
	}
}
