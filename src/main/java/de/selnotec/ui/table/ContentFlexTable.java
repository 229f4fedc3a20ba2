/*
 * Lays out labelled input fields in one to three columns of rows and combines the validity of the
 * fields registered as validatable. Each column keeps its own fill counter. addField uses these
 * counters to decide whether to append a new row, puts the field into the row whose index equals
 * that column's count, and records it in contentContainers under its position y within the column.
 * setFieldVisible and setFieldDescription address fields by that column and y. Validatable
 * children report changes to this table, which passes them on to its own handlers, so a whole
 * table can act as one validatable widget.
 */
package de.selnotec.ui.table;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import de.selnotec.ui.components.PLabel;
import de.selnotec.ui.interfaces.PValidatableWidget;
import de.selnotec.ui.interfaces.ValidityChangeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ContentFlexTable: tabelle mit bis zu drei spalten für beschriftete felder.
 * 
 */
public class ContentFlexTable extends FlowPanel implements PValidatableWidget, ValidityChangeHandler {

	private static final String MAIN_CONTAINER_STYLE_PRIMARY_NAME = "contentFlexTable";

	private static final String SINGLE_COLUMN_CONTAINER_STYLE_PRIMARY_NAME = "singleColumnContainer";

	private static final String TWO_COLUMNS_LEFT_CONTAINER_STYLE_PRIMARY_NAME = "twoColumnsLeftContainer";

	private static final String TWO_COLUMNS_RIGHT_CONTAINER_STYLE_PRIMARY_NAME = "twoColumnsRightContainer";

	private static final String THREE_COLUMNS_LEFT_CONTAINER_STYLE_PRIMARY_NAME = "threeColumnsLeftContainer";

	private static final String THREE_COLUMNS_CENTER_CONTAINER_STYLE_PRIMARY_NAME = "threeColumnsCenterContainer";

	private static final String THREE_COLUMNS_RIGHT_CONTAINER_STYLE_PRIMARY_NAME = "threeColumnsRightContainer";

	private static final String EMPTY_CONTAINER_STYLE_PRIMARY_NAME = "emptyContainer";

	private static final String LABEL_AND_WIDGET_CONTAINER_STYLE_PRIMARY_NAME = "labelAndWidgetContainer";

	private static final String LABEL_CONTAINER_STYLE_PRIMARY_NAME = "labelContainer";

	private static final String WIDGET_CONTAINER_STYLE_PRIMARY_NAME = "widgetContainer";

	private static final String WIDGET_CONTAINER_UNLABELED_STYLE_DEPENDANT_NAME = "unlabeled";

	private static final String ROW_STYLE_PRIMARY_NAME = MAIN_CONTAINER_STYLE_PRIMARY_NAME + "-row";

	private static final String CLEAR_STYLE_PRIMARY_NAME = "clear";

	/**
	 * Children asked by isValid and getInvalidComponentDescriptions, in insertion order.
	 */
	private List<PValidatableWidget> validatableWidgets = new ArrayList<PValidatableWidget>();

	/**
	 * Listeners notified by validityChanged; reset keeps them.
	 */
	private ArrayList<ValidityChangeHandler> validityChangeHandlers = new ArrayList<ValidityChangeHandler>();

	/**
	 * Row index to (column index to that row's column panel); a row's index is its insertion
	 * order, taken from rows.size().
	 */
	private HashMap<Integer, HashMap<Integer, FlowPanel>> rows = new HashMap<Integer, HashMap<Integer, FlowPanel>>();

	/**
	 * Column index to (position within the column to field panel); a field's position y is the
	 * number of fields already in that column, starting at 0.
	 */
	private HashMap<Integer, HashMap<Integer, ContentContainerPanel>> contentContainers = new HashMap<Integer, HashMap<Integer, ContentContainerPanel>>();

	/**
	 * Number of columns in use, at most 3; checked by addField and both setters.
	 */
	private int columnCount;

	/**
	 * Fields added to columns 0, 1 and 2; each count is also the row index that column's next
	 * field goes into.
	 */
	private int leftFields = 0;

	private int centerFields = 0;

	private int rightFields = 0;

	/**
	 * ContentFlexTable
	 */
	public ContentFlexTable(int columnCount) {
		setStylePrimaryName(MAIN_CONTAINER_STYLE_PRIMARY_NAME);

		// statische anzahl an spalten
		if (columnCount > 3) {
			// Only counts above 3 are rejected; with 0 or less, columnCount - 1 is negative, so
			// addField throws for every x.
			throw new RuntimeException("unsupported column count");
		}
		this.columnCount = columnCount;

		// container für die felder
		contentContainers.put(0, new HashMap<Integer, ContentContainerPanel>());
		// One position map per column in use, so the range checks elsewhere find a map for each
		// valid x.
		if (columnCount == 2) {
			contentContainers.put(1, new HashMap<Integer, ContentContainerPanel>());
		}
		if (columnCount == 3) {
			contentContainers.put(1, new HashMap<Integer, ContentContainerPanel>());
			contentContainers.put(2, new HashMap<Integer, ContentContainerPanel>());
		}
	}

	/**
	 * addEmptyField
	 * 
	 * @param x
	 */
	public void addEmptyField(int x) {
		// An empty field still takes a position in its column, so later y indexes count it.
		SimplePanel emptyContainer = new SimplePanel();
		emptyContainer.setStylePrimaryName(EMPTY_CONTAINER_STYLE_PRIMARY_NAME);
		addField(x, emptyContainer);
	}

	/**
	 * addValidatableField
	 * 
	 * @param x
	 * @param validatableWidget
	 */
	public void addValidatableField(int x, PValidatableWidget validatableWidget) {
		addValidatableField(x, null, validatableWidget);
	}

	/**
	 * addValidatableField
	 * 
	 * @param x
	 * @param description
	 * @param validatableWidget
	 */
	public void addValidatableField(int x, String description, PValidatableWidget validatableWidget) {
		// A null widget is ignored and takes no position.
		if (validatableWidget != null) {
			validatableWidgets.add(validatableWidget);
			// This table becomes the child's validity listener, which is what triggers
			// validityChanged.
			validatableWidget.addValidityChangeHandler(this);
			addField(x, description, validatableWidget.getWidget());
		}
	}

	/**
	 * addField
	 * 
	 * @param x
	 * @param widget
	 */
	public void addField(int x, Widget widget) {
		addField(x, null, widget);
	}

	/**
	 * addField
	 * 
	 * @param x
	 * @param description
	 * @param widget
	 */
	public void addField(int x, String description, Widget widget) {

		// Valid x runs from 0 to columnCount - 1, e.g. 0 to 2 for three columns.
		if (x < 0 || x > columnCount - 1) {
			throw new RuntimeException("max columncount is " + columnCount);
		}

		// neue zeile notwendig?
		if (leftFields == centerFields && centerFields == rightFields) {
			// Equal counters, as on an empty table, mean a fresh row is needed.
			createNewRow();
		}

		// linke spalte
		else if (x == 0 && (leftFields > rightFields || leftFields > centerFields)) {
			// A new row is also appended when the target column is already ahead of another
			// counter: in three columns, adding to column 0 twice on an empty table gives counters
			// 1,0,0 and creates row 1, while a following column 1 field has no lead and goes into
			// row 0.
			createNewRow();
		}

		// mittlere spalte
		else if (x == 1 && (centerFields > leftFields || centerFields > rightFields)) {
			createNewRow();
		}

		// rechte spalte
		else if (x == 2 && (rightFields > leftFields || rightFields > centerFields)) {
			createNewRow();
		}

		// wohin mit dem feld?
		FlowPanel horizontalPanel;
		if (x == 0) {
			// The column's count before incrementing is the row index, so the n-th field of a
			// column, counted from 0, goes into row n.
			horizontalPanel = rows.get(leftFields).get(x);
			leftFields++;
		}
		else if (x == 1) {
			horizontalPanel = rows.get(centerFields).get(x);
			centerFields++;
		}
		else {
			horizontalPanel = rows.get(rightFields).get(x);
			rightFields++;
		}

		// neues feldpanel bauen
		ContentContainerPanel contentContainer = new ContentContainerPanel();
		// The key equals the field's y, the same number setFieldVisible and setFieldDescription
		// take.
		contentContainers.get(x).put(contentContainers.get(x).size(), contentContainer);
		contentContainer.setStylePrimaryName(LABEL_AND_WIDGET_CONTAINER_STYLE_PRIMARY_NAME);
		horizontalPanel.add(contentContainer);

		// text vorhanden?
		if (description != null) {
			// A label is built only for a non-null description; the container keeps a reference so
			// setFieldDescription can replace its text.
			SimplePanel labelContainer = new SimplePanel();
			labelContainer.setStylePrimaryName(LABEL_CONTAINER_STYLE_PRIMARY_NAME);
			labelContainer.setWidget(new PLabel(description));
			contentContainer.addDescriptionContainer(labelContainer);
		}

		// widget hinzufügen
		if (widget != null) {
			SimplePanel inputContainer = new SimplePanel();
			inputContainer.setStylePrimaryName(WIDGET_CONTAINER_STYLE_PRIMARY_NAME);
			if (description == null) {
				// A widget without a label gets the unlabeled dependent style; setFieldDescription
				// removes it if a label is added later.
				inputContainer.addStyleDependentName(WIDGET_CONTAINER_UNLABELED_STYLE_DEPENDANT_NAME);
			}
			inputContainer.setWidget(widget);
			contentContainer.addWidgetContainer(inputContainer);
		}

		SimplePanel clearPanel = new SimplePanel();
		clearPanel.setStylePrimaryName(CLEAR_STYLE_PRIMARY_NAME);
		// A clear element closes each field panel after its label and widget.
		contentContainer.add(clearPanel);
	}

	/**
	 * setFieldVisible
	 * 
	 * @param x
	 * @param y
	 * @param visible
	 */
	public void setFieldVisible(int x, int y, boolean visible) {
		if (x < 0 || x > columnCount - 1) {
			throw new RuntimeException("max columncount is " + columnCount);
		}
		// A y with no field gives null, and the call then does nothing.
		FlowPanel contentContainer = contentContainers.get(x).get(y);
		if (contentContainer != null) {
			contentContainer.setVisible(visible);
		}
	}

	/**
	 * setFieldDescription
	 * 
	 * @param x
	 * @param y
	 * @param description
	 */
	public void setFieldDescription(int x, int y, String description) {
		if (x < 0 || x > columnCount - 1) {
			throw new RuntimeException("max columncount is " + columnCount);
		}
		ContentContainerPanel contentContainer = contentContainers.get(x).get(y);
		if (contentContainer != null) {
			// A field added without a description gets its label container now, before the widget.
			if (contentContainer.getDescriptionContainer() == null) {
				SimplePanel labelContainer = new SimplePanel();
				labelContainer.setStylePrimaryName(LABEL_CONTAINER_STYLE_PRIMARY_NAME);
				contentContainer.addDescriptionContainer(labelContainer);
				if (contentContainer.getWidgetContainer() != null) {
					contentContainer.getWidgetContainer().removeStyleDependentName(WIDGET_CONTAINER_UNLABELED_STYLE_DEPENDANT_NAME);
				}
			}
			// Each call replaces the label content with a new PLabel holding the text.
			contentContainer.getDescriptionContainer().setWidget(new PLabel(description));
		}
	}

	/**
	 * getWidget
	 * 
	 */
	public Widget getWidget() {
		// Returns the table itself, so it can be added wherever a PValidatableWidget's widget is
		// expected, for instance into another ContentFlexTable.
		return this;
	}

	/**
	 * reset
	 */
	public void reset() {
		// Removes every row from the panel; counters and maps are reset to match, so the next
		// addField starts at row 0 again.
		clear();

		// reset 
		leftFields = 0;
		centerFields = 0;
		rightFields = 0;

		rows.clear();
		// Children are dropped from validation, but listeners registered on this table remain.
		validatableWidgets.clear();
		
		contentContainers.clear();

		// container für die felder
		contentContainers.put(0, new HashMap<Integer, ContentContainerPanel>());
		// Rebuilt the same way as in the constructor.
		if (columnCount == 2) {
			contentContainers.put(1, new HashMap<Integer, ContentContainerPanel>());
		}
		if (columnCount == 3) {
			contentContainers.put(1, new HashMap<Integer, ContentContainerPanel>());
			contentContainers.put(2, new HashMap<Integer, ContentContainerPanel>());
		}
	}

	/**
	 * getInvalidComponentDescriptions
	 * 
	 */
	public ArrayList<String> getInvalidComponentDescriptions() {
		// Collects descriptions only from children that report invalid, in insertion order; a
		// table without validatable children gives an empty list.
		ArrayList<String> invalidComponentDescriptions = new ArrayList<String>();
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (!validatableWidget.isValid()) {
				invalidComponentDescriptions.addAll(validatableWidget.getInvalidComponentDescriptions());
			}
		}
		return invalidComponentDescriptions;
	}

	/**
	 * isValid
	 * 
	 */
	public boolean isValid() {
		// True when there are no children; after the first invalid child, the rest are no longer
		// asked.
		boolean valid = true;
		for (PValidatableWidget validatableWidget : validatableWidgets) {
			if (valid) {
				valid = validatableWidget.isValid();
			}
		}
		return valid;
	}

	/**
	 * addValidityChangeHandler
	 * 
	 */
	public void addValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.add(validityChangeHandler);
		}
	}

	/**
	 * removeValidityChangeHandler
	 * 
	 */
	public void removeValidityChangeHandler(ValidityChangeHandler validityChangeHandler) {
		if (validityChangeHandler != null) {
			validityChangeHandlers.remove(validityChangeHandler);
		}
	}

	/**
	 * validityChanged
	 * 
	 */
	public void validityChanged() {
		// Called by each child this table listens to; passes the notice on to every registered
		// listener.
		for (ValidityChangeHandler validityChangeHandler : validityChangeHandlers) {
			validityChangeHandler.validityChanged();
		}
	}

	/**
	 * ContentContainerPanel
	 * 
	 */
	private class ContentContainerPanel extends FlowPanel {
		private SimplePanel widgetContainer;

		private SimplePanel descriptionContainer;

		private void addWidgetContainer(SimplePanel widgetContainer) {
			// The widget container is appended after any label.
			this.widgetContainer = widgetContainer;
			add(widgetContainer);
		}

		private void addDescriptionContainer(SimplePanel labelContainer) {
			this.descriptionContainer = labelContainer;
			// Inserting at index 0 keeps the label before the widget, even when
			// setFieldDescription adds it after the widget.
			insert(labelContainer, 0);
		}

		private SimplePanel getWidgetContainer() {
			return widgetContainer;
		}

		private SimplePanel getDescriptionContainer() {
			return descriptionContainer;
		}
	}

	/**
	 * createNewRow
	 * 
	 */
	private void createNewRow() {
		// Builds one row whose column panels are keyed 0 to columnCount - 1, matching x in
		// addField, and registers them under the next row index.
		HashMap<Integer, FlowPanel> map = new HashMap<Integer, FlowPanel>();

		FlowPanel row = getRowElement();
		switch (columnCount) {
		case 1:
			FlowPanel horizontalPanel = new FlowPanel();
			horizontalPanel.setStylePrimaryName(SINGLE_COLUMN_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(horizontalPanel);
			map.put(0, horizontalPanel);
			rows.put(rows.size(), map);
			/* clear panel */
			SimplePanel clearPanel = new SimplePanel();
			clearPanel.setStylePrimaryName(CLEAR_STYLE_PRIMARY_NAME);
			// In single-column mode a further clear element is added to the table itself, ahead of
			// the row.
			add(clearPanel);
			break;
		case 2:
			FlowPanel leftContainerPanel = new FlowPanel();
			leftContainerPanel.setStylePrimaryName(TWO_COLUMNS_LEFT_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(leftContainerPanel);
			map.put(0, leftContainerPanel);
			/* container rechts */
			FlowPanel rightContainerPanel = new FlowPanel();
			rightContainerPanel.setStylePrimaryName(TWO_COLUMNS_RIGHT_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(rightContainerPanel);
			map.put(1, rightContainerPanel);
			rows.put(rows.size(), map);
			break;
		case 3:
			/* container links */
			FlowPanel tcLeftContainerPanel = new FlowPanel();
			tcLeftContainerPanel.setStylePrimaryName(THREE_COLUMNS_LEFT_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(tcLeftContainerPanel);
			map.put(0, tcLeftContainerPanel);
			/* container mitte */
			FlowPanel tcCenterContainerPanel = new FlowPanel();
			tcCenterContainerPanel.setStylePrimaryName(THREE_COLUMNS_CENTER_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(tcCenterContainerPanel);
			map.put(1, tcCenterContainerPanel);
			/* container rechts */
			FlowPanel tcRightContainerPanel = new FlowPanel();
			tcRightContainerPanel.setStylePrimaryName(THREE_COLUMNS_RIGHT_CONTAINER_STYLE_PRIMARY_NAME);
			row.add(tcRightContainerPanel);
			map.put(2, tcRightContainerPanel);
			rows.put(rows.size(), map);
			break;
		}

		/* bottom clear panel */
		SimplePanel clearPanel = new SimplePanel();
		clearPanel.setStylePrimaryName(CLEAR_STYLE_PRIMARY_NAME);
		// A clear element ends each row after its column panels.
		row.add(clearPanel);

		add(row);
	}

	/**
	 * getRowElement
	 * 
	 */
	private FlowPanel getRowElement() {
		FlowPanel panel = new FlowPanel();
		panel.setStylePrimaryName(ROW_STYLE_PRIMARY_NAME);
		return panel;
	}
}
