/*
 * A SafeHtml whose markup is always one non-breaking space; instance() builds a new object on each
 * call.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.safehtml.shared.SafeHtml;

public class NullValueSafeHtml implements SafeHtml {

	private static final long serialVersionUID = 8149491184064660953L;

	@Override
	public String asString() {
		return "&nbsp;";
	}

	public static NullValueSafeHtml instance(){
		return new NullValueSafeHtml();
	}

}
