/*
 * Stand-in for the framework's query table (com.adventnet.ds.query.Table), which cannot be had:
 * a table name with the alias it goes by in a query.
 */
package com.adventnet.ds.query;

public class Table {

	private String tableName;
	private String tableAlias;

	public Table(String tableName) {
		this(tableName, tableName);
	}

	public Table(String tableName, String tableAlias) {
		this.tableName = tableName;
		this.tableAlias = tableAlias;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String toString() {
		return tableName.equals(tableAlias) ? tableName : tableName + " " + tableAlias;
	}
}
