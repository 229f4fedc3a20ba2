/*
 * Renders a drop-down of fixed options for editable values and plain description text for
 * read-only ones, writing the chosen option's key back into the value on change. Options are
 * copied once at construction and a key-to-position map is built alongside them, so rendering and
 * event handling both translate between keys and list indexes. A change event reads the select's
 * index, stores that option's key as view data, updates the value, finishes editing and then calls
 * the updater.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.AbstractInputCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import de.selnotec.ui.function.PFunctionKey;
import de.selnotec.ui.function.PValueObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FunctionSelectionCell extends
	AbstractInputCell<FunctionSelectionValue, PFunctionKey> implements Cell<FunctionSelectionValue> {

	interface InputTemplate extends SafeHtmlTemplates {

		@Template("<option class=\"FunctionSelectionCellOption\" value=\"{0}\">{0}</option>")
		SafeHtml deselected(String description);

		@Template("<option class=\"FunctionSelectionCellOption\" value=\"{0}\" selected=\"selected\">{0}</option>")
		SafeHtml selected(String description);

	}

	private static InputTemplate template;

	private final ArrayList<PValueObject> options = new ArrayList<PValueObject>();


	/**
	 * Maps each option key to its list position; for keys equal under HashMap rules, the later
	 * position wins.
	 */
	private HashMap<PFunctionKey, Integer> indexForOption = new HashMap<PFunctionKey, Integer>();

	public FunctionSelectionCell(List<PValueObject> options) {
		super("change");
		this.options.addAll(options);
		int index = 0;
		for (PValueObject option : options) {
			indexForOption.put(option.getKey(), index++);
		}

		if (template == null) {
			template = GWT.create(InputTemplate.class);
		}
	}

	@Override
	public void onBrowserEvent(Context context, Element parent, FunctionSelectionValue value,
		NativeEvent event, ValueUpdater<FunctionSelectionValue> valueUpdater) {
		// Null or read-only values ignore every event, including the base input handling.
		if(value != null && value.isEditable()){
			super.onBrowserEvent(context, parent, value, event, valueUpdater);
			String type = event.getType();
			if ("change".equals(type)) {
				SelectElement select = getSelectElement(parent);
				// The select's index matches the list index because render emits one option per
				// list entry in list order.
				PValueObject newValue = options.get(select.getSelectedIndex());
				setViewData(context.getKey(), newValue.getKey());
				value.setKey(newValue.getKey());
				finishEditing(parent,value, context.getKey(), valueUpdater);
				if (valueUpdater != null) {
					valueUpdater.update(value);
				}
			}
		}
	}

	@Override
	public void render(Context context,
		FunctionSelectionValue value, SafeHtmlBuilder safeHtmlBuilder) {
		PFunctionKey viewData = getViewData(context.getKey());
		// Pending view data is dropped once the value's key equals it, meaning the change has been
		// stored in the value.
		if (viewData != null && value != null && viewData.equals(value.getKey())) {
			clearViewData(context.getKey());
			viewData = null;
		}
		if(value != null && value.isEditable()){
			// An unknown key gives -1, so no option carries the selected attribute and the browser
			// shows the first one.
			int selectedIndex = getSelectedIndex(value.getKey());
			safeHtmlBuilder.appendHtmlConstant("<select class=\"FunctionSelectionCell\" tabindex=\"-1\">");
			int index = 0;
			for (PValueObject option : options) {
				if (index++ == selectedIndex) {
					safeHtmlBuilder.append(template.selected(option.getDescription()));
				} else {
					safeHtmlBuilder.append(template.deselected(option.getDescription()));
				}
			}
			safeHtmlBuilder.appendHtmlConstant("</select>");
		} else if (value != null) {
			int selectedIndex = getSelectedIndex(value.getKey());
			// Unknown keys (-1) render no text.
			if(selectedIndex >= 0 && selectedIndex < options.size()
				&& options.get(selectedIndex) != null){
				safeHtmlBuilder
					.appendEscaped(options.get(selectedIndex).getDescription() != null ? options.get(selectedIndex).getDescription() : "");
			}
		}
	}

	private int getSelectedIndex(PFunctionKey value) {
		Integer index = indexForOption.get(value);
		if(index == null){
			return -1;
		} else {
			return index;
		}
	}

	private SelectElement getSelectElement(Element parent) {
		// Relies on the select being the parent's first child, as render produces it.
		return parent.getFirstChild().cast();
	}

}
