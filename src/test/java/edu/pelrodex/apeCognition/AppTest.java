package edu.pelrodex.apeCognition;

import org.junit.After;

/** A test that starts the program; its windows, presenters and files end with the test. */
abstract class AppTest {
	TaskDriver app;

	/**
	 * Runs after every test, so each test must assign app before anything in it can fail.
	 */
	@After
	public void close() {
		app.close();
	}
}
