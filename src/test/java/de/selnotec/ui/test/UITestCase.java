package de.selnotec.ui.test;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Base of all tests: they share one module and clear the page after each test.
 */
public abstract class UITestCase extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "de.selnotec.SelnotecUITest";
	}

	/**
	 * Runs each check after the event loops before it, once the scheduled selection events and
	 * deferred commands have run, and then ends the test.
	 */
	protected void finishLater(final Runnable... checks) {
		delayTestFinish(5000);
		runLater(checks, 0);
	}

	private void runLater(final Runnable[] checks, final int index) {
		new Timer() {
			public void run() {
				checks[index].run();
				if (index + 1 < checks.length) {
					runLater(checks, index + 1);
				} else {
					finishTest();
				}
			}
		}.schedule(50);
	}

	@Override
	protected void gwtTearDown() throws Exception {
		RootPanel.get().clear();
	}
}
