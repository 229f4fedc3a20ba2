package com.google.gwt.user.cellview.client;

import com.google.gwt.cell.client.Cell;

/**
 * The column of an {@link ExtendedCellTable}.
 *
 * @param <T> the row value type
 * @param <C> the column value type
 */
public abstract class ExtendedColumn<T, C> extends Column<T, C> {

	public ExtendedColumn(Cell<C> cell) {
		super(cell);
	}
}
