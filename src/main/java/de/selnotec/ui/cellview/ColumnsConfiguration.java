package de.selnotec.ui.cellview;

import de.selnotec.sharedcontainer.interfaces.PContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ColumnsConfiguration} can be used to assign custom names to
 * columns of {@link ContainerColumn}s defining them.
 */
public class ColumnsConfiguration<A extends PContainer> {

	/**
	 * Structure of the columnName assignment. 
	 */
	public class ColumnConfiguration{
		
		private ContainerColumn<A, ?> column;
		private String columnName;
		
		public ColumnConfiguration(ContainerColumn<A, ?> column, String columnName){
			this.column = column;
			this.columnName = columnName;
		}
		
		public ContainerColumn<A, ?> getColumn(){
			return column;
		}
		
		public String getColumnName(){
			return columnName;
		}
	}
	
	/**
	 * A list storing the defined columnNames
	 */
	private List<ColumnsConfiguration<A>.ColumnConfiguration> containerColumnConfigurations = new ArrayList<ColumnsConfiguration<A>.ColumnConfiguration>();
	
	
	/**
	 * Adds a column to this {@link ColumnsConfiguration}
	 * 
	 * @param containerColumn
	 * @param columnName
	 */
	public void addColumn(ContainerColumn<A, ?> containerColumn, String columnName){
		// Entries keep the order they were added in. Duplicate columns or names are not rejected.
		containerColumnConfigurations.add(new ColumnConfiguration(containerColumn, columnName));
	}
	
	/**
	 * @return The list of {@link ColumnConfiguration}s.
	 */
	public List<ColumnsConfiguration<A>.ColumnConfiguration> getContainerColumnConfigurations(){
		// Returns the internal list itself, so changes made by callers change this configuration.
		return containerColumnConfigurations;
	}
}
