/*
 * Builds a JUnit 3 suite through the static suite() method that JUnit runners look for, listing
 * sixteen GWT test classes in a fixed order.
 */
package de.selnotec.ui;

import com.google.gwt.junit.tools.GWTTestSuite;

import de.selnotec.ui.cellview.ContainerTableTest;
import de.selnotec.ui.cellview.EditableCellsTest;
import de.selnotec.ui.components.DateInputTest;
import de.selnotec.ui.components.ListBoxTest;
import de.selnotec.ui.components.NumberInputTest;
import de.selnotec.ui.components.TextInputTest;
import de.selnotec.ui.framework.AsyncActionTest;
import de.selnotec.ui.function.FunctionGroupTest;
import de.selnotec.ui.panel.ContainerListSidebarTest;
import de.selnotec.ui.panel.ContainerSidebarTest;
import de.selnotec.ui.panel.MessagesTest;
import de.selnotec.ui.panel.PanelsAndMenusTest;
import de.selnotec.ui.panel.SummaryPanelTest;
import de.selnotec.ui.search.QuickSearchTest;
import de.selnotec.ui.table.FormsTest;

import junit.framework.Test;

/**
 * All tests in one suite, so that their shared module is compiled once and knows every test class.
 */
public class AllTests {

	public static Test suite() {
		// The string passed to GWTTestSuite becomes the suite's name.
		GWTTestSuite suite = new GWTTestSuite("de.selnotec.ui");
		// A test class left out of this list is not run by this suite, even if it shares the
		// package.
		suite.addTestSuite(UserInterfaceUtilitiesTest.class);
		suite.addTestSuite(ContainerTableTest.class);
		suite.addTestSuite(EditableCellsTest.class);
		suite.addTestSuite(DateInputTest.class);
		suite.addTestSuite(ListBoxTest.class);
		suite.addTestSuite(NumberInputTest.class);
		suite.addTestSuite(TextInputTest.class);
		suite.addTestSuite(AsyncActionTest.class);
		suite.addTestSuite(FunctionGroupTest.class);
		suite.addTestSuite(ContainerListSidebarTest.class);
		suite.addTestSuite(ContainerSidebarTest.class);
		suite.addTestSuite(MessagesTest.class);
		suite.addTestSuite(PanelsAndMenusTest.class);
		suite.addTestSuite(SummaryPanelTest.class);
		suite.addTestSuite(QuickSearchTest.class);
		suite.addTestSuite(FormsTest.class);
		return suite;
	}
}
