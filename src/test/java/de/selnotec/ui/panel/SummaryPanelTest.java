/*
 * Tests for the summary panel, which lays out titled groups of label/value rows in a fixed number
 * of FlexTable columns. Each title goes to the column with the fewest rows and returns that
 * column's index; content rows follow in the column of the last title. The tests check how dates,
 * booleans, decimals, mail links and HTML are shown, that empty values add no row, and that
 * content without a title is rejected.
 */
package de.selnotec.ui.panel;

import com.google.gwt.dom.client.Element;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.FlexTable;

import de.selnotec.ui.test.Events;
import de.selnotec.ui.test.UITestCase;

import java.math.BigDecimal;
import java.util.Date;

public class SummaryPanelTest extends UITestCase {

	private static String column(SummaryPanel panel, int index) {
		// The column's whole text is returned, so the checks below match pieces with contains.
		return ((FlexTable) panel.getWidget(index)).getElement().getInnerText();
	}

	public void testTitlesAndRowsFillTheColumnWithFewestRows() {
		SummaryPanel panel = new SummaryPanel(2);
		Date date = new Date();
		// The first title goes to column 0. With three rows after it, that column holds 4 rows.
		assertEquals(0, panel.addSummaryTitleLabel("Person"));
		panel.addSummaryContentLabel("Name", "Meyer");
		panel.addSummaryContentLabel("Geboren", date);
		panel.addSummaryContentLabel("Aktiv", Boolean.TRUE);
		// Column 1 has 0 rows against 4 in column 0, so "Konto" goes there.
		assertEquals(1, panel.addSummaryTitleLabel("Konto"));
		// The outputs checked below are 1234.567 with 0 shown as "1234.57" and 0.125 with 2 shown
		// as "12.50%".
		panel.addSummaryContentLabel("Saldo", 0, new BigDecimal("1234.567"));
		panel.addSummaryContentLabel("Anteil", 2, new BigDecimal("0.125"));
		// column 1 has fewer rows now
		assertEquals(1, panel.addSummaryTitleLabel("Kontakt"));
		panel.addSummaryContentMail("Mail", "a<b>@example.org");
		// The assertions show the newline turned into one br, the b element kept and the script
		// element removed.
		panel.addSummaryContentHtml("Notiz", "Zeile 1\n<b>fett</b><script>x</script>");
		// empty values add no row
		panel.addSummaryContentLabel("Leer", " ");
		panel.addSummaryContentLabel("Kein Datum", (Date) null);
		panel.addSummaryContentLabel("Zahl", (Integer) null);

		assertEquals(2, panel.getWidgetCount());
		String first = column(panel, 0);
		assertTrue(first, first.contains("Name: ") && first.contains("Meyer"));
		assertTrue(first, first.contains(DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_MEDIUM).format(
				date)));
		assertTrue(first, first.contains("Ja"));
		assertEquals(4, ((FlexTable) panel.getWidget(0)).getRowCount());
		String second = column(panel, 1);
		assertTrue(second, second.contains("1234.57") && second.contains("12.50%") && second.contains("Kontakt"));
		assertEquals(6, ((FlexTable) panel.getWidget(1)).getRowCount());

		Element mail = panel.getWidget(1).getElement().getElementsByTagName("a").getItem(0);
		assertEquals("mailto:a<b>@example.org", mail.getPropertyString("href").replace("%3C", "<").replace("%3E",
				">"));
		// Values are numbered in adding order: Meyer, date and Ja are 0 to 2, Saldo and Anteil 3
		// and 4, Mail 5, so the note is 6.
		Element note = Events.byClass(panel, "summaryContentValue", 6);
		assertEquals(1, note.getElementsByTagName("br").getLength());
		assertEquals(1, note.getElementsByTagName("b").getLength());
		assertEquals(0, note.getElementsByTagName("script").getLength());
	}

	public void testErrorPathsAndReset() {
		SummaryPanel panel = new SummaryPanel();
		try {
			// Content before any title is expected to throw.
			panel.addSummaryContentLabel("Name", "Meyer");
			fail();
		} catch (RuntimeException expected) {
		}
		panel.addSummaryTitleLabel("Person");
		try {
			// 3 is rejected as the second argument, while 0 and 2 are accepted above.
			panel.addSummaryContentLabel("Wert", 3, BigDecimal.ONE);
			fail();
		} catch (RuntimeException expected) {
		}
		panel.addSummaryContentLabel(null, "ohne Vorsatz");
		// Without a label, the value cell spans both columns of its row.
		assertEquals(2, ((FlexTable) panel.getWidget(0)).getFlexCellFormatter().getColSpan(1, 0));

		// Reset removes every column, so content again needs a title first and the next title
		// returns index 0.
		panel.reset();
		assertEquals(0, panel.getWidgetCount());
		// after a reset content again needs a title first
		try {
			panel.addSummaryContentLabel("Name", "Meyer");
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(0, panel.addSummaryTitleLabel("Neu"));
	}
}
