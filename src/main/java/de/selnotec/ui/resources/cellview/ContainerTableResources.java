/*
 * Restyles the container cell table by supplying ContainerTable.css, found beside this interface,
 * in place of the default table style; INSTANCE is created once through GWT.create.
 */
package de.selnotec.ui.resources.cellview;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.cellview.client.ExtendedCellTable;

public interface ContainerTableResources extends ExtendedCellTable.Resources {

	public static final ContainerTableResources INSTANCE = GWT
			.create(ContainerTableResources.class);

	@Override
	@Source("ContainerTable.css")
	ExtendedCellTable.Style cellTableStyle();
}
