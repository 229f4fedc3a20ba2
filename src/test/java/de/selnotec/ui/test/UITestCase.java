package de.selnotec.ui.test;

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

	@Override
	protected void gwtTearDown() throws Exception {
		RootPanel.get().clear();
	}
}
