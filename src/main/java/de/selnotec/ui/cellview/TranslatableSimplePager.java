/*
 * Replaces the pager's page text with the visible range, counted from 1, and the total row count.
 * A word from a GWT-created string resource joins them, and it differs when the row count is exact
 * or only an estimate.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.view.client.HasRows;
import com.google.gwt.view.client.Range;

import de.selnotec.ui.resources.cellview.TranslatableSimplePagerStrings;

/**
 * A SimplePager whose page text takes its words from {@link TranslatableSimplePagerStrings}.
 */
public class TranslatableSimplePager extends com.google.gwt.user.cellview.client.SimplePager {

	private TranslatableSimplePagerStrings strings = GWT.create(TranslatableSimplePagerStrings.class);

	public TranslatableSimplePager(TextLocation location, Resources resources, boolean showFastForwardButton,
			int fastForwardRows, boolean showLastPageButton) {
		super(location, resources, showFastForwardButton, fastForwardRows, showLastPageButton);
	}

	/**
	 * Gives "first-last of total" for the rows shown, counted from 1, e.g. "11-20 von 35".
	 */
	@Override
	protected String createText() {
		// Numbers get grouping separators, so 1234 rows are written with a thousands separator.
		NumberFormat format = NumberFormat.getFormat("#,###");
		HasRows display = getDisplay();
		Range range = display.getVisibleRange();
		int first = range.getStart() + 1;
		// last is capped at the row count and never falls below first: start 30, length 10 and 35
		// rows give 31-35; with 0 rows first and last are both 1.
		int last = Math.max(first, Math.min(display.getRowCount(), range.getStart() + range.getLength()));
		return format.format(first) + "-" + format.format(last) + " "
				+ (display.isRowCountExact() ? strings.of() : strings.ofOver()) + " "
				+ format.format(display.getRowCount());
	}
}
