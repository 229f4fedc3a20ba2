package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.ExtendedColumn;

/**
 * Column that adds a name, a style, a width with its unit, and per-row editability to
 * ExtendedColumn.
 */
public abstract class ContainerColumn<T, C> extends ExtendedColumn<T, C> {

	private String containerColumnName;

	private String columnStyleName;

	private boolean editable = false;
	
	private double columnWidth;
	
	private Style.Unit columnWidthUnit;

	private boolean applyStylesForNotEditableCells = false;

	private boolean useSameStyleForNotEditableOddAndEvenRows = false;

	public ContainerColumn(Cell<C> cell) {
		this(null, cell);
	}

	public ContainerColumn(String containerColumnName, Cell<C> cell) {
		this(containerColumnName, null, cell);
	}

	public ContainerColumn(String containerColumnName, String columnStyle, Cell<C> cell){
		// When no width is given, -1 is stored as the width. The unit then defaults to PX through
		// the constructor chain.
		this(containerColumnName, columnStyle, -1, cell);
	}

	public ContainerColumn(String containerColumnName, String columnStyle, int width, Cell<C> cell) {
		this(containerColumnName, columnStyle, width, false, cell);
	}

	public ContainerColumn(String containerColumnName, String columnStyle, boolean editable, Cell<C> cell) {
		this(containerColumnName, columnStyle, -1, editable, cell);
	}

	public ContainerColumn(String containerColumnName, String columnStyle, double width, boolean editable, Cell<C> cell) {
		this(containerColumnName, columnStyle, width, Style.Unit.PX, editable, cell);
	}

	public ContainerColumn(String containerColumnName, String columnStyle, double width, Style.Unit unit, boolean editable, Cell<C> cell) {
		super(cell);
		this.containerColumnName = containerColumnName;
		this.columnStyleName = columnStyle;
		this.columnWidth = width;
		this.columnWidthUnit = unit;
		this.editable = editable;
		
	}

	public String getContainerColumnName() {
		return containerColumnName;
	}

	/**
	 * The container argument is not used here. Overriding this method lets the style depend on the
	 * row object.
	 */
	public String getColumnStyleName(T container) {
		return columnStyleName;
	}

	@Override
	public void onBrowserEvent(Cell.Context context, Element elem, T object, NativeEvent event) {
		// Browser events reach the cell only for rows that are editable, so non-editable cells
		// ignore clicks and key input.
		if (isEditable(context.getIndex()))
			super.onBrowserEvent(context, elem, object, event);
	}

	/**
	 * Returns true if the relevant entry of this column defined by row-index is
	 * editable otherwise false. Overwrite for dynamic behavior. Row is
	 * important to support tables, where every other row entry of a column is
	 * editable.
	 * 
	 * @param row
	 *            - index of the relevant entry for which is to be checked
	 *            whether it is editable
	 * @return is editable
	 */
	public boolean isEditable(int row) {
		return editable;
	}
	
	@Override
	public void render(Cell.Context context, T object, SafeHtmlBuilder sb) {
		//get current length of the table body
		int lengthBefore = sb.toSafeHtml().asString().length();
		
		//render the cell
		getCell().render(context, getValue(object), sb);
		
		//if the body length is still the same add an invisible 
		//character sequence to the body
		if(lengthBefore == sb.toSafeHtml().asString().length()){
			sb.append(NullValueSafeHtml.instance());
		}
	}
	
	@Override
	public String getCellStyleNames(Cell.Context context, T object) {
		String cellStyleNames = columnStyleName != null ? columnStyleName : "";
		// Both flags default to false, so only the column style is returned unless a setter
		// enables them. Index 0 counts as even. For example, non-editable row 3 gets
		// "ContainerTable-notEditableOddRowCell".
		if (applyStylesForNotEditableCells) {
			if (useSameStyleForNotEditableOddAndEvenRows) {
				cellStyleNames += (isEditable(context.getIndex()) ? "" : " ContainerTable-notEditableCell");
			} else {
				cellStyleNames += (isEditable(context.getIndex()) ? ""
						: " " + (context.getIndex() % 2 == 0 ? "ContainerTable-notEditableEvenRowCell"
								: "ContainerTable-notEditableOddRowCell"));
			}
		}
		return cellStyleNames;
	}

	public void setApplyStylesForNotEditableCells(boolean applyStylesForNotEditableCells) {
		this.applyStylesForNotEditableCells = applyStylesForNotEditableCells;
	}

	public void setUseSameStyleForNotEditableOddAndEvenRows(boolean useSameStyleForNotEditableOddAndEvenRows) {
		this.useSameStyleForNotEditableOddAndEvenRows = useSameStyleForNotEditableOddAndEvenRows;
	}

	public double getColumnWidth() {
		return columnWidth;
	}
	
	public void setColumnWidth(double columnWidth) {
		this.columnWidth = columnWidth;
	}
	
	public Style.Unit getColumnWidthUnit() {
		return columnWidthUnit;
	}

	public void setColumnWidthUnit(Style.Unit columnWidthUnit) {
		this.columnWidthUnit = columnWidthUnit;
	}
}
