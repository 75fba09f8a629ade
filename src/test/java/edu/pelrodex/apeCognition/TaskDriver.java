package edu.pelrodex.apeCognition;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the program as CognitionMS.main does (with -Dconfig and the optional port argument) and
 * uses it as a person would: fields of the Control Panel, RUN TASK, the start button and touches
 * on the task panel, all as events on the Swing thread.
 */
class TaskDriver {
	CognitionMS cms;
	MemoryTaskPanel mtp;
	String dataFile;

	TaskDriver(String config, String... args) {
		Platform.setImplicitExit(false); // tests start the program more than once in one JVM
		if (config == null) System.clearProperty("config"); // started without -Dconfig
		else System.setProperty("config", config);
		cms = new CognitionMS(args);
		mtp = cms.mtp;
	}

	static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, BooleanSupplier done) {
		// Gives up after 20 seconds, polling every 50 ms. fail ends the test and names what it
		// waited for.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			// An interrupt only cuts one sleep short; the wait goes on.
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	void set(JTextField field, String value) {
		onEdt(() -> field.setText(value));
	}

	/** Types a data file name of its own for this run, then presses RUN TASK. */
	void runTask(String name) {
		// A file per run name, so one run's rows never mix with another's and csv() reads only
		// this run.
		dataFile = name + ".csv";
		set(mtp.cp.dataFileField, dataFile);
		onEdt(() -> mtp.cp.setupButton.doClick());
	}

	static void click(Component c, int x, int y) {
		// Only a press is sent, with button 1 and a click count of 1; no release follows.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** The green dot of the task window's lower strip. */
	void pressStart() {
		// Pressed only when the strip is not already pressed and the run is not over.
		waitFor("the start button", () -> !mtp.acp.pressed && !mtp.allDone);
		java.awt.Rectangle b = mtp.acp.getButtonArea();
		click(mtp.acp, b.x + b.width / 2, b.y + b.height / 2);
	}

	Light light(int value) {
		// Looked up again on each poll, since a light may not exist until the presenter places it.
		waitFor("a light of value " + value, () -> { Light l = mtp.getLight(value); return l != null && l.isVisible; });
		return mtp.getLight(value);
	}

	Light center() {
		// With 3 rows and 4 columns the centre is buttons[1][2].
		return mtp.mp.buttons[mtp.numRows / 2][mtp.numCols / 2];
	}

	/** Touches a shown light once it is drawn, and waits until the task has taken the press. */
	void touch(Light l) {
		waitFor("light [" + l.row + "," + l.col + "] drawn", () -> l.isVisible && l.sizeW > 0);
		// The centre of the light, in task-panel coordinates.
		click(mtp.mp, l.x + l.sizeW / 2, l.y + l.sizeH / 2);
		// A press row below 0 means the panel holds no unhandled press.
		waitFor("the press to be taken", () -> mtp.mp.getPress().row < 0);
	}

	String csv() {
		try {
			return new String(Files.readAllBytes(Paths.get("AC_Trials", dataFile)));
		} catch (Exception e) {
			// A missing file reads as empty, so waitForCsv just keeps polling.
			return "";
		}
	}

	void waitForCsv(String text) {
		waitFor("'" + text + "' in " + dataFile, () -> csv().contains(text));
	}

	/**
	 * Picks a file in the dialog that a File menu item opens, as if typed and approved, and returns
	 * once the menu item's handler has ended or shown its next dialog.
	 */
	static void chooseFile(Runnable openDialog, String name) {
		// invokeLater, since the dialog blocks the handler until it is closed.
		SwingUtilities.invokeLater(openDialog);
		JFileChooser[] chooser = new JFileChooser[1];
		// Found inside the poll, and kept for the selection below.
		waitFor("the file dialog", () -> (chooser[0] = findShowing(JFileChooser.class)) != null);
		onEdt(() -> {
			chooser[0].setSelectedFile(new java.io.File(chooser[0].getCurrentDirectory(), name));
			chooser[0].approveSelection();
		});
		// Returns only after everything queued before it, including the rest of the handler, has
		// run.
		onEdt(() -> { }); // queued behind the rest of the handler, which runs on the same thread
	}

	/** The first component of the type in a window on screen, such as a dialog's chooser or pane. */
	static <T> T findShowing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				T c = find(w, type);
				if (c != null) return c;
			}
		}
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof java.awt.Container) {
			for (Component k : ((java.awt.Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	void close() {
		onEdt(() -> {
			mtp.killOldPresenters();
			mtp.closeFiles();
			if (mtp.vendingMachine != null) mtp.vendingMachine.closePort();
			// Disposes every window, including dialogs a test left open.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}
}
