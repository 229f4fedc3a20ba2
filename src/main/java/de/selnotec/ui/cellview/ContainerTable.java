/*
 * Wraps a GWT cell table of PContainer rows in a styled panel, with a pager and a selection model
 * set up according to SelectionMode. Rows come either from an internal list provider or from an
 * external provider set through setDataProvider. The list accessors addContainer, getContainers
 * and getContainer throw while an external provider is attached. In MULTI mode a leading checkbox
 * column is added first, so the public column indexes are one lower than the table's internal
 * ones. Row count change events from the table decide whether the pager is attached below it.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.cellview.client.ExtendedColumn;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.view.client.AbstractDataProvider;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.RowCountChangeEvent;
import com.google.gwt.view.client.SelectionChangeEvent;

import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.interfaces.HasCommitHandler;
import de.selnotec.ui.resources.cellview.ContainerTableResources;
import de.selnotec.ui.resources.cellview.TranslatableSimplePagerResources;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("javadoc")
public class ContainerTable<A extends PContainer> extends SimplePanel {

	private static final String OUTER_PANEL_STYLE_PRIMARY_NAME = "containerTablePanel_Outside";
	private static final String INNER_PANEL_STYLE_PRIMARY_NAME = "containerTablePanel";

	private static final int DEFAULT_PAGE_SIZE = 10;

	protected SelectionMode selectionMode;

	protected SelectAllMode selectAllMode;

	private int pageSize = DEFAULT_PAGE_SIZE;

	private boolean hidePagerWhenPageSizeNotExceeded = true;

	/**
	 * True while simplePager is a child of innerPanel, so updatePager adds or removes it only on a
	 * real state change.
	 */
	private boolean pagerVisible = false;

	private ListDataProvider<A> localDataProvider = new ListDataProvider<A>();

	/**
	 * When non-null this provider feeds the table and localDataProvider is detached from it.
	 */
	private AbstractDataProvider<A> externalDataProvider = null;

	/**
	 * Stays -1 until the table fires its first row count change, so the pager can only show at
	 * first if hiding is disabled.
	 */
	private int totalRowCount = -1;

	/**
	 * May be null, as the shorter constructors pass null.
	 */
	private ProvidesKey<A> keyProvider;

	private ContainerSelectionModel<A> selectionModel;

	private boolean applyStylesForNotEditableCells = true;

	private boolean useSameStyleForNotEditableOddAndEvenCells = true;

	private PCellTable<A> cellTable = null;

	private TranslatableSimplePager simplePager = null;

	// panel structure:
	// outerPanel + innerpanel + table + pager

	private VerticalPanel innerPanel = new VerticalPanel();

	public ContainerTable() {
		// Defaults: page size 10, pager hidden until needed, single selection, styles for
		// non-editable cells applied, separate odd and even styles.
		this(DEFAULT_PAGE_SIZE, true, SelectionMode.SINGLE, true, false);
	}

	public ContainerTable(int pageSize, boolean hidePagerWhenPageSizeNotExceeded, SelectionMode selectionMode,
			boolean applyStylesForNotEditableCells, boolean useSameStyleForNotEditableOddAndEvenCells) {
		this(null, pageSize, hidePagerWhenPageSizeNotExceeded, selectionMode, applyStylesForNotEditableCells,
				useSameStyleForNotEditableOddAndEvenCells, SelectAllMode.PAGED);
	}

	public ContainerTable(int pageSize, boolean hidePagerWhenPageSizeNotExceeded, SelectionMode selectionMode,
			boolean applyStylesForNotEditableCells, boolean useSameStyleForNotEditableOddAndEvenCells,
			SelectAllMode selectAllMode) {
		this(null, pageSize, hidePagerWhenPageSizeNotExceeded, selectionMode, applyStylesForNotEditableCells,
				useSameStyleForNotEditableOddAndEvenCells, selectAllMode);
	}

	public ContainerTable(final ProvidesKey<A> keyProvider, int pageSize, boolean hidePagerWhenPageSizeNotExceeded,
			SelectionMode selectionMode, boolean applyStylesForNotEditableCells,
			boolean useSameStyleForNotEditableOddAndEvenCells, SelectAllMode selectAllMode) {
		// All fields must be assigned before initPanel, which reads pageSize, selectionMode,
		// keyProvider and the style flags.
		this.pageSize = pageSize;
		this.hidePagerWhenPageSizeNotExceeded = hidePagerWhenPageSizeNotExceeded;
		this.selectionMode = selectionMode;
		this.keyProvider = keyProvider;
		this.applyStylesForNotEditableCells = applyStylesForNotEditableCells;
		this.useSameStyleForNotEditableOddAndEvenCells = useSameStyleForNotEditableOddAndEvenCells;
		this.selectAllMode = selectAllMode;

		initPanel();
	}

	private void initPanel() {
		setStylePrimaryName(OUTER_PANEL_STYLE_PRIMARY_NAME);

		innerPanel.setStylePrimaryName(INNER_PANEL_STYLE_PRIMARY_NAME);
		add(innerPanel);

		// A pageSize of zero or less means no paging; the table starts at the default size and the
		// list-changing methods later widen it to the full list size.
		cellTable = new PCellTable<A>((pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE),
				ContainerTableResources.INSTANCE);
		innerPanel.add(cellTable);

		// Replaces the provider created by the field initializer before attaching it as the
		// table's data source.
		localDataProvider = new ListDataProvider<A>();
		localDataProvider.addDataDisplay(cellTable);

		simplePager = new TranslatableSimplePager(SimplePager.TextLocation.CENTER,
				TranslatableSimplePagerResources.INSTANCE, false, 0, true);
		simplePager.setDisplay(cellTable);
		// Runs with totalRowCount still -1, so the pager is attached here only when pageSize > 0
		// and hidePagerWhenPageSizeNotExceeded is false.
		updatePager();

		switch (selectionMode) {
		case SINGLE:
			selectionModel = new ContainerSelectionModel<A>(keyProvider, selectionMode);
			// A click on a row selects it.
			cellTable.setSelectionModel(selectionModel, DefaultSelectionEventManager.<A> createDefaultManager());
			cellTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.ENABLED);
			break;
		case MULTI:
			// No selection event manager is passed, so in this mode selection changes are made
			// through the checkbox column and the header box.
			selectionModel = new ContainerSelectionModel<A>(keyProvider, selectionMode);
			cellTable.setSelectionModel(selectionModel);
			cellTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.ENABLED);

			// Checkbox column used for selection.
			ExtendedColumn<A, Boolean> checkColumn = new ExtendedColumn<A, Boolean>(new CheckboxCell(true, true)) {
				@Override
				public Boolean getValue(A object) {
					return cellTable.getSelectionModel().isSelected(object);
				}
			};
			checkColumn.setFieldUpdater(new FieldUpdater<A, Boolean>() {
				public void update(int index, A object, Boolean value) {
					cellTable.getSelectionModel().setSelected(object, value);
				}
			});

			final HeaderCheckboxCell headerBox = new HeaderCheckboxCell();
			Header<Boolean> header = new Header<Boolean>(headerBox) {
				@Override
				public Boolean getValue() {
					// An empty page shows the header box unchecked.
					if (cellTable.getVisibleItemCount() <= 0) {
						headerBox.setSelected(false);
						return false;
					}
					// PAGED looks only at the rows on the current page, while ALL checks every row
					// of the list provider. With 25 rows, page size 10 and the 10 visible rows
					// selected, PAGED reports true and ALL reports false.
					if (selectAllMode == SelectAllMode.PAGED) {
						for (A item : cellTable.getVisibleItems()) {
							if (!selectionModel.isSelected(item)) {
								headerBox.setSelected(false);
								return false;
							}
						}
						headerBox.setSelected(true);
						return true;
					} else {
						for (A item : getAllPossibleItems()) {
							if (!selectionModel.isSelected(item)) {
								headerBox.setSelected(false);
								return false;
							}
						}
						headerBox.setSelected(true);
						return true;
					}
				}
			};
			// Ticking the header selects, and unticking deselects, the same scope its value is
			// computed from.
			header.setUpdater(new ValueUpdater<Boolean>() {
				@Override
				public void update(Boolean value) {
					headerBox.setSelected(value);
					selectionModel.setListSelected(
							(selectAllMode == SelectAllMode.PAGED ? cellTable.getVisibleItems() : getAllPossibleItems()),
							value);
				}
			});
			cellTable.addColumn(checkColumn, header);
			cellTable.setColumnWidth(checkColumn, 18, Style.Unit.PX);
			break;
		case NONE:
			selectionModel = new ContainerSelectionModel<A>(keyProvider, selectionMode);
			cellTable.setSelectionModel(selectionModel);
			cellTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
			break;
		default:
		}

		// Keeps totalRowCount current so the pager can appear or disappear as rows are added or
		// removed.
		cellTable.addRowCountChangeHandler(new RowCountChangeEvent.Handler() {
			public void onRowCountChange(RowCountChangeEvent event) {
				totalRowCount = event.getNewRowCount();
				updatePager();
			}
		});
	}

	private void updatePager() {
		// With pageSize 10 and hiding on, 11 rows attach the pager and 9 rows detach it; at
		// exactly 10 rows neither branch runs, so the pager keeps its current state.
		if (pageSize > 0 && (totalRowCount > pageSize || !hidePagerWhenPageSizeNotExceeded) && !pagerVisible) {
			innerPanel.add(simplePager);
			pagerVisible = true;
		} else if ((pageSize <= 0 || totalRowCount < pageSize && hidePagerWhenPageSizeNotExceeded) && pagerVisible) {
			innerPanel.remove(simplePager);
			pagerVisible = false;
		}
	}

	public void addContainer(A container) {
		if (externalDataProvider != null) {
			throw new RuntimeException(
					"External data provider set. addContainer() must not be called when external data provider is set.");
		}

		// flush pushes the change to the table at once instead of waiting for the provider's
		// deferred update.
		localDataProvider.getList().add(container);
		localDataProvider.flush();
		// Without paging all rows are shown on a single page.
		if (pageSize <= 0) {
			// For example, after a third row is added the page size becomes 3, so all rows stay on
			// one page.
			cellTable.setPageSize(localDataProvider.getList().size());
		}
	}

	public List<A> getContainers() {
		if (externalDataProvider != null) {
			throw new RuntimeException(
					"External data provider set. getContainers() must not be called when external data provider is set.");
		}

		// Returns a copy, so changes to the result do not touch the rows shown.
		List<A> result = new ArrayList<A>();
		result.addAll(localDataProvider.getList());
		return result;
	}

	public void setContainers(List<A> containers) {
		// Selection is cleared first, firing an event, so handlers see an empty selection before
		// the rows change.
		selectionModel.clearSelection(true);

		// Switching back from an external provider reattaches the local list as the table's
		// source.
		if (externalDataProvider != null) {
			externalDataProvider.removeDataDisplay(cellTable);
			externalDataProvider = null;
			localDataProvider.addDataDisplay(cellTable);
		}

		// A null argument is replaced by an empty list.
		localDataProvider.setList((containers != null ? containers : new ArrayList<A>()));
		localDataProvider.flush();

		// Without paging all rows are shown on a single page.
		if (pageSize <= 0) {
			cellTable.setPageSize(localDataProvider.getList().size());
		}
	}

	public A getContainer(int index) {
		if (externalDataProvider != null) {
			throw new RuntimeException(
					"External data provider set. getContainer() must not be called when external data provider is set.");
		}
		return localDataProvider.getList().get(index);
	}

	public void removeSelectedContainers() {
		// Rows are removed with List.remove(Object), so equals decides the match and one
		// occurrence goes per selected item.
		List<A> selectedContainers = selectionModel.getSelectedContainers();
		for (A selectedContainer : selectedContainers) {
			localDataProvider.getList().remove(selectedContainer);
		}

		localDataProvider.flush();
		// Without paging all rows are shown on a single page.
		if (pageSize <= 0) {
			cellTable.setPageSize(localDataProvider.getList().size());
		}
		// Cleared after removal, so the removed rows are no longer reported as selected.
		selectionModel.clearSelection(true);
	}

	public void setDataProvider(AbstractDataProvider<A> dataProvider) {
		// A null argument also forces PAGED, since null is no instance of ListDataProvider.
		if (!(dataProvider instanceof ListDataProvider)) {
			// Selecting all items is only possible with a list data provider.
			selectAllMode = SelectAllMode.PAGED;
		}
		// The local list is detached and cleared only when switching away from it. A later
		// external provider replaces the earlier one, which is detached.
		if (dataProvider != null) {
			// The local list is detached and cleared only when switching away from it. A later
			// external provider replaces the earlier one, which is detached.
			if (externalDataProvider == null) {
				localDataProvider.removeDataDisplay(cellTable);
				localDataProvider.getList().clear();
			} else {
				externalDataProvider.removeDataDisplay(cellTable);
			}

			externalDataProvider = dataProvider;
			externalDataProvider.addDataDisplay(cellTable);
		} else {
			// Passing null detaches any external provider and returns the table to an empty local
			// list.
			if (externalDataProvider != null) {
				externalDataProvider.removeDataDisplay(cellTable);
				externalDataProvider = null;
				localDataProvider.addDataDisplay(cellTable);
			}

			localDataProvider.getList().clear();
		}
	}

	public SelectionMode getSelectionMode() {
		return selectionMode;
	}

	public A getSelectedContainer() {
		return selectionModel.getSelectedContainer();
	}

	public List<A> getSelectedContainers() {
		return selectionModel.getSelectedContainers();
	}

	public void addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		// Handlers are registered on the table's current selection model, so they receive changes
		// made by the checkbox column and by the methods here.
		if (cellTable.getSelectionModel() != null) {
			cellTable.getSelectionModel().addSelectionChangeHandler(handler);
		}
	}

	/**
	 * Columns are appended in the order the configuration returns them, each under its configured
	 * name.
	 */
	public void addColumnsConfiguration(ColumnsConfiguration<A> columnsConfiguration) {
		if (columnsConfiguration != null) {
			for (ColumnsConfiguration<A>.ColumnConfiguration columnConfiguration : columnsConfiguration
					.getContainerColumnConfigurations()) {
				addColumn(columnConfiguration.getColumn(), columnConfiguration.getColumnName());
			}
		}
	}

	/**
	 * Table-wide style flags are applied to the column before it is added; a width is set only
	 * when both a non-negative width and a unit are present.
	 */
	public void addColumn(ContainerColumn<A, ?> column) {
		column.setApplyStylesForNotEditableCells(applyStylesForNotEditableCells);
		column.setUseSameStyleForNotEditableOddAndEvenRows(useSameStyleForNotEditableOddAndEvenCells);
		cellTable.addColumn(column);
		if (column.getColumnWidth() > -1 && column.getColumnWidthUnit() != null) {
			cellTable.setColumnWidth(column, column.getColumnWidth(), column.getColumnWidthUnit());
		}
	}

	public void addColumn(ContainerColumn<A, ?> column, String columnName) {
		column.setApplyStylesForNotEditableCells(applyStylesForNotEditableCells);
		column.setUseSameStyleForNotEditableOddAndEvenRows(useSameStyleForNotEditableOddAndEvenCells);
		cellTable.addColumn(column, columnName);
		if (column.getColumnWidth() > -1 && column.getColumnWidthUnit() != null) {
			cellTable.setColumnWidth(column, column.getColumnWidth(), column.getColumnWidthUnit());
		}
	}

	public void insertColumn(int beforeIndex, ContainerColumn<A, ?> column, String columnName) {
		column.setApplyStylesForNotEditableCells(applyStylesForNotEditableCells);
		column.setUseSameStyleForNotEditableOddAndEvenRows(useSameStyleForNotEditableOddAndEvenCells);
		// beforeIndex is a public index and is shifted past the checkbox column in MULTI mode.
		cellTable.insertColumn(getInternalColumnIndex(beforeIndex), column, columnName);
		if (column.getColumnWidth() > -1 && column.getColumnWidthUnit() != null) {
			cellTable.setColumnWidth(column, column.getColumnWidth(), column.getColumnWidthUnit());
		}
	}

	public int getColumnCount() {
		// The checkbox column of MULTI mode is not counted.
		return (selectionMode == SelectionMode.MULTI ? cellTable.getColumnCount() - 1 : cellTable.getColumnCount());
	}

	public int getColumnIndex(ContainerColumn<A, ?> column) {
		// A column not in the table yields -1, which getExternalColumnIndex passes through
		// unchanged.
		return getExternalColumnIndex(cellTable.getColumnIndex(column));
	}

	@SuppressWarnings("unchecked")
	public ContainerColumn<A, ?> getColumn(int index) {
		// In MULTI mode public index 0 reads internal column 1, the first caller column.
		return (ContainerColumn<A, ?>) cellTable.getColumn(getInternalColumnIndex(index));
	}

	public List<ContainerColumn<A, ?>> getColumns() {
		List<ContainerColumn<A, ?>> containerColumns = new ArrayList<ContainerColumn<A, ?>>();
		for (int i = 0; i < getColumnCount(); i++) {
			containerColumns.add(getColumn(i));
		}
		return containerColumns;
	}

	public void redraw() {
		cellTable.redraw();
	}

	public void removeColumn(int index) {
		cellTable.removeColumn(getInternalColumnIndex(index));
	}

	public void removeColumn(ContainerColumn<A, ?> col) {
		// Columns not in this table are ignored.
		if (getColumnIndex(col) >= 0) {
			cellTable.removeColumn(col);
		}
	}

	public void clearSelection(boolean fireEvent) {
		selectionModel.clearSelection(fireEvent);
	}

	public void setContainersSelected(List<A> containersToSelect) {
		// The old selection is dropped without an event, so only the given containers end up
		// selected.
		clearSelection(false);
		selectionModel.setListSelected(containersToSelect, true);
	}

	public void setCommitHandlerToCell(HasCommitHandler hasHandler) {
		if (hasHandler == null) {
			throw new NullPointerException("hasHandler must not be null");
		}
		// The cell table itself is handed over as the commit handler.
		hasHandler.setCommitHandler(cellTable);
	}

	public void setFocus(boolean focused) {
		cellTable.setFocus(focused);
	}

	private int getInternalColumnIndex(int extColIndex) {
		// In MULTI mode public index 2 maps to internal index 3, one past the checkbox column.
		return (selectionMode == SelectionMode.MULTI ? extColIndex + 1 : extColIndex);
	}

	private int getExternalColumnIndex(int intColIndex) {
		// The intColIndex >= 0 guard keeps -1 for a missing column instead of turning it into -2.
		return (selectionMode == SelectionMode.MULTI && intColIndex >= 0 ? intColIndex - 1 : intColIndex);
	}

	/**
	 * Takes a column reference, not an index, so no index translation is needed.
	 */
	public void setColumnWidth(ContainerColumn<A, ?> column, double doubleValue, Style.Unit px) {
		cellTable.setColumnWidth(column, doubleValue, px);

	}

	private List<A> getAllPossibleItems() {
		ListDataProvider<A> provider;
		// A non-list external provider falls back to the local list, which setDataProvider has
		// cleared, so the result is then empty.
		if (externalDataProvider != null && (externalDataProvider instanceof ListDataProvider)) {
			provider = (ListDataProvider<A>) externalDataProvider;
		} else {
			provider = localDataProvider;
		}
		return (provider != null ? provider.getList() : new ArrayList<A>());
	}

	public static enum SelectionMode {
		SINGLE, MULTI, NONE
	}

	/**
	 * Sets the scope of the MULTI-mode header checkbox: the rows on the current page, or every row
	 * of the list provider.
	 */
	public static enum SelectAllMode {
		PAGED, ALL
	}
}
