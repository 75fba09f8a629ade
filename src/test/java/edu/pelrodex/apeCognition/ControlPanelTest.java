/*
 * Works the Control Panel through TaskDriver. Settings typed into fields are saved and reopened
 * through the File menu's dialog, RUN TASK is pressed with bad or missing values, and the Help,
 * About, Exit and coloured-square controls are clicked. Each test makes its own TaskDriver.
 * Settings files written into AC_modes are deleted in a finally block. Swing components are
 * touched on the event thread, and the manual's web page is read on the JavaFX thread.
 */
package edu.pelrodex.apeCognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The File and Help menus, RUN TASK's checks and the task window's toggles. */
public class ControlPanelTest extends AppTest {

	@Test
	public void savedConfigFileOpensAgainToTheSameValues() throws Exception {
		app = new TaskDriver("matsuzawa.txt");
		ControlPanel cp = app.mtp.cp;
		TaskDriver.onEdt(() -> cp.modeList.setSelectedItem("Colors"));
		app.set(cp.numRowsField, "4");
		app.set(cp.frField, "5");
		app.set(cp.shuffleMTTSsamplesField, "1");
		app.set(cp.shortcutSequenceField, "Apple:Dog");
		File saved = new File("AC_modes/test_saved.txt");
		try {
			TaskDriver.chooseFile(() -> app.cms.saveItem.doClick(), saved.getName());
			TaskDriver.waitFor("the saved file", () -> saved.length() > 0);
			assertTrue(Files.readAllLines(saved.toPath()).get(0).startsWith("## Created:"));
			// Opening a different file first changes the form, so the values checked after
			// reopening must come from the saved file and not from fields left over.
			TaskDriver.chooseFile(() -> app.cms.openItem.doClick(), "pictures.txt");
			TaskDriver.waitFor("pictures.txt", () -> cp.configField.getText().equals("pictures.txt"));
			assertEquals("3", cp.numRowsField.getText().trim());
			TaskDriver.chooseFile(() -> app.cms.openItem.doClick(), saved.getName());
			TaskDriver.waitFor("the saved file to open", () -> cp.configField.getText().equals(saved.getName()));
			assertEquals("Colors", cp.modeList.getSelectedItem());
			assertEquals("4", cp.numRowsField.getText().trim());
			// The column count is not typed in this test: 4 columns come from matsuzawa.txt,
			// loaded at start, and travel through the saved file.
			assertEquals("4", cp.numColsField.getText().trim());
			assertEquals("5", cp.frField.getText().trim());
			assertEquals("1", cp.shuffleMTTSsamplesField.getText().trim());
			assertEquals("Apple:Dog", cp.shortcutSequenceField.getText());
			assertEquals("Matsuzawa numbers, 3 of 1 to 5", cp.commentsTA.getText());
			app.set(cp.frField, "6");
			TaskDriver.chooseFile(() -> app.cms.saveItem.doClick(), "../" + saved.getName()); // lands in AC_modes too
			// Saving over an existing name asks first. Answering No must leave the file as it was,
			// so it still holds FR=5 and not the 6 now in the form.
			TaskDriver.waitFor("the overwrite question", () -> TaskDriver.findShowing(JOptionPane.class) != null);
			TaskDriver.onEdt(() -> TaskDriver.findShowing(JOptionPane.class).setValue(JOptionPane.NO_OPTION));
			assertTrue(Files.readAllLines(saved.toPath()).contains("FR=5"));
		} finally {
			// The file is deleted in finally so a failed assertion leaves no settings file behind.
			saved.delete();
		}
	}

	@Test
	public void badSettingsAreReportedAndStartNothing() {
		app = new TaskDriver("matsuzawa.txt");
		ControlPanel cp = app.mtp.cp;
		app.set(cp.numLitField, "12"); // rows x cols is 12
		app.runTask("test_bad_numlit");
		assertTrue(cp.resultsTA.getText().contains("number of stimuli exceeds rows x cols"));
		// Start is pressed anyway after the failed RUN TASK. A second later no key monitor exists
		// and no Sequence line has been written.
		app.pressStart();
		app.mtp.delay(1000);
		assertNull(app.mtp.keyMonitor_MATSU);
		assertFalse(app.csv().contains("Sequence"));

		app.set(cp.numLitField, "3");
		app.set(cp.frField, "two");
		app.runTask("test_bad_number");
		assertTrue(cp.resultsTA.getText().contains("'two' not an acceptable value"));
		// okToRun stays false, so a non-numeric FR such as "two" also stops the run.
		assertFalse(app.mtp.okToRun);

		TaskDriver.onEdt(() -> cp.modeList.setSelectedItem("MTS_LEXONLY"));
		app.set(cp.frField, "2");
		// An MTS mode with an empty shortcut sequence has no stimuli, so no MTS presenter is made.
		app.set(cp.shortcutSequenceField, "");
		app.runTask("test_bad_stimuli");
		assertTrue(cp.resultsTA.getText().contains("'stimuli' field is blank"));
		assertNull(app.mtp.presenterMTS);
	}

	@Test
	public void runTaskOnTheEmptyFormReportsAnError() {
		// A null config clears the config property, as if the program were started without
		// -Dconfig.
		app = new TaskDriver(null);
		TaskDriver.onEdt(() -> app.mtp.cp.setupButton.doClick());
		assertTrue(app.mtp.cp.resultsTA.getText(), app.mtp.cp.resultsTA.getText().contains("configuration error"));
	}

	@Test
	public void settingsWithoutFolderKeysRunAnMtsTrial() throws Exception {
		File settings = new File("AC_modes/test_nofolders.txt");
		List<String> lines = Files.readAllLines(Paths.get("AC_modes/mts_lexonly.txt"));
		// This writes a copy of mts_lexonly.txt without its two folder keys. The form must still
		// fill in Lexigrams and Pictures and run a scored trial.
		lines.removeIf(l -> l.startsWith("mtsLexFolder") || l.startsWith("mtsPicsFolder"));
		Files.write(settings.toPath(), lines);
		try {
			app = new TaskDriver(settings.getName());
			assertEquals("Lexigrams", app.mtp.cp.mtsLexFolderField.getText().trim()); // not "null"
			assertEquals("Pictures", app.mtp.cp.mtsPicsFolderField.getText().trim());
			app.runTask("test_nofolders");
			MtsTest.trial(app, true);
			app.waitForCsv("true,MTS_LexOnly");
		} finally {
			settings.delete();
		}
	}

	/**
	 * Runs the callable on the JavaFX thread, where the WebEngine is read, and blocks the caller
	 * until it returns. Any failure comes back wrapped in a RuntimeException.
	 */
	static String onFx(java.util.concurrent.Callable<String> c) {
		FutureTask<String> t = new FutureTask<>(c);
		Platform.runLater(t);
		try {
			return t.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void userManualShowsTheManualPage() throws Exception {
		app = new TaskDriver("matsuzawa.txt");
		assertEquals("manualApeCognition.html", app.cms.helpPage);
		TaskDriver.waitFor("the manual frame", () -> app.cms.helpFrame != null);
		TaskDriver.onEdt(() -> app.cms.manualItem.doClick());
		assertTrue(app.cms.helpFrame.isVisible());
		// The engine is a private field, so it is read by reflection to check which page loaded.
		Field f = WebViewJPanel.class.getDeclaredField("webEngine");
		f.setAccessible(true);
		WebEngine engine = (WebEngine) f.get(app.cms.webPanel);
		// The title is polled through onFx every 50 ms until the page has loaded, for at most 20
		// seconds.
		TaskDriver.waitFor("the manual page", () -> "Ape Cognition Test Battery - User Manual".equals(onFx(engine::getTitle)));
		assertTrue(onFx(engine::getLocation).endsWith("/manualApeCognition.html"));
	}

	@Test
	public void aboutShowsTheProgramsName() {
		app = new TaskDriver("matsuzawa.txt");
		// The click is queued with invokeLater, not onEdt, so the test thread is free to look for
		// the dialog while the click's handler is still running.
		SwingUtilities.invokeLater(() -> app.cms.aboutItem.doClick());
		TaskDriver.waitFor("the About dialog", () -> TaskDriver.findShowing(JOptionPane.class) != null);
		assertTrue(TaskDriver.findShowing(JOptionPane.class).getMessage().toString().contains("APE COGNITION TEST BATTERY"));
	}

	@Test
	public void exitClosesTheDataFile() throws Exception {
		app = new TaskDriver("matsuzawa.txt");
		app.runTask("test_exit");
		MatsuzawaTest.trial(app, true);
		app.waitForCsv("Correct");
		// This manager allows everything except exit, which it turns into a SecurityException
		// naming the status. invokeAndWait hands that exception back wrapped in an
		// InvocationTargetException. The manager is removed in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			SwingUtilities.invokeAndWait(() -> app.cms.exitItem.doClick());
			fail("Exit did not exit");
		} catch (InvocationTargetException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// A null writer shows that the data file was closed before the exit call.
		assertNull(app.mtp.writer);
	}

	@Test
	public void squaresHideTheScreenAndTheControlPanel() {
		app = new TaskDriver("matsuzawa.txt");
		ApeControlPanel2 acp = app.mtp.acp;
		// Clicking the grey square twice turns hideScreen on and then off; while the screen is
		// hidden the panel takes no touches.
		TaskDriver.click(acp, 40, acp.getHeight() - 10); // grey
		assertTrue(app.mtp.mp.hideScreen);
		assertFalse(app.mtp.mp.isInteractive);
		TaskDriver.click(acp, 40, acp.getHeight() - 10);
		assertFalse(app.mtp.mp.hideScreen);

		assertEquals(1, app.mtp.numScreens);
		int small = app.mtp.taskFrame.getWidth();
		TaskDriver.click(acp, 10, acp.getHeight() - 10); // green
		assertFalse(app.mtp.controlFrame.isVisible());
		TaskDriver.waitFor("the enlarged task window", () -> app.mtp.taskFrame.getWidth() > small);
		// Validating lays the strip out at its new height, so the next click at getHeight() - 10
		// lands on the square again.
		TaskDriver.onEdt(() -> app.mtp.taskFrame.validate()); // the strip's new height
		TaskDriver.click(acp, 10, acp.getHeight() - 10);
		assertTrue(app.mtp.controlFrame.isVisible());
		TaskDriver.waitFor("the task window's first size", () -> app.mtp.taskFrame.getWidth() == small);
	}
}
