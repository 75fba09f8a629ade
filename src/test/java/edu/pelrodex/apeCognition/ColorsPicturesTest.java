/*
 * Drives the colors and pictures modes through TaskDriver. The shared trial helper presses start,
 * waits until the task panel takes touches, and then touches lights using the order just shown.
 * Each test then waits for the scored line to appear in the data file.
 */
package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Lights shown one at a time, touched in the same order. */
public class ColorsPicturesTest extends AppTest {

	/** Waits for the presentation to end, then touches the lights in order or reversed. */
	static void trial(TaskDriver app, boolean inOrder) {
		app.pressStart();
		TaskDriver.waitFor("the presentation to end", () -> app.mtp.mp.isInteractive);
		// The array is copied so the touches follow this trial's order even if the panel's item
		// array changes while they are sent.
		int[] item = app.mtp.item.clone();
		if (inOrder) {
			for (int v : item) app.touch(app.light(v));
		} else {
			// Starting with the last light shown breaks the order. For example, for item {2, 5, 1}
			// the first and only touch is on 1.
			app.touch(app.light(item[item.length - 1]));
		}
	}

	@Test
	public void colorsInTheShownOrderAreCorrectAndOtherwiseIncorrect() {
		app = new TaskDriver("colors.txt");
		app.runTask("test_colors");
		trial(app, true);
		app.waitForCsv("Correct");
		// The second trial starts only once one trial is counted and the start button is no longer
		// pressed.
		TaskDriver.waitFor("the next trial", () -> app.mtp.trials == 1 && !app.mtp.acp.pressed);
		trial(app, false);
		app.waitForCsv("Incorrect");
	}

	@Test
	public void picturesCarryTheirPicturesAndAreTouchedInOrder() {
		app = new TaskDriver("pictures.txt");
		app.runTask("test_pictures");
		trial(app, true);
		for (int v : app.mtp.item) {
			Light l = app.mtp.getLight(v);
			assertNotNull(l.pic.image);
			assertTrue(l.pic.name, Arrays.asList("Apple", "Ball", "Dog").contains(l.pic.name));
		}
		app.waitForCsv("Correct");
	}
}
