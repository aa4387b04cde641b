/*
 * Stand-in for the framework's sort column (com.adventnet.ds.query.SortColumn), which cannot be had.
 */
package com.adventnet.ds.query;

public class SortColumn {

	private Column column;
	private boolean ascending;

	public SortColumn(Column column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	String toSQL() {
		return column.toSQL() + (ascending ? " ASC" : " DESC");
	}
}
