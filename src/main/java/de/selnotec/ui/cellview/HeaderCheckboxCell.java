package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * The select-all checkbox in a table header. It shows the state last set through
 * {@link #setSelected(boolean)} rather than a state kept per key.
 */
public class HeaderCheckboxCell extends CheckboxCell {

	private static final SafeHtml CHECKED = SafeHtmlUtils
			.fromSafeConstant("<input type=\"checkbox\" tabindex=\"-1\" checked/>");

	private static final SafeHtml UNCHECKED = SafeHtmlUtils
			.fromSafeConstant("<input type=\"checkbox\" tabindex=\"-1\"/>");

	private boolean selected = false;

	public HeaderCheckboxCell() {
		super(true, false);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void render(Context context, Boolean value, SafeHtmlBuilder sb) {
		sb.append(selected ? CHECKED : UNCHECKED);
	}
}
