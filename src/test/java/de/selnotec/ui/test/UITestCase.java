package de.selnotec.ui.test;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.junit.client.GWTTestCase;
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
	 * Runs the check after the current event loop, once the scheduled selection events have
	 * fired, and ends the test.
	 */
	protected void finishLater(final Runnable check) {
		delayTestFinish(5000);
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			public void execute() {
				check.run();
				finishTest();
			}
		});
	}

	@Override
	protected void gwtTearDown() throws Exception {
		RootPanel.get().clear();
	}
}
