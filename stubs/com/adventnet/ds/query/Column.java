/*
 * Stand-in for the framework's query column (com.adventnet.ds.query.Column), which cannot be had.
 * A column names a table or the alias a query gave it. distinct() and count() give a new column
 * around this one; its name is what the result reports when no alias is set.
 */
package com.adventnet.ds.query;

public class Column {

	private String tableAlias;
	private String columnName;
	private String columnAlias;
	private String function;
	private Column inner;

	public Column(String tableAlias, String columnName) {
		this(tableAlias, columnName, null);
	}

	public Column(String tableAlias, String columnName, String columnAlias) {
		this.tableAlias = tableAlias;
		this.columnName = columnName;
		this.columnAlias = columnAlias;
	}

	private Column(String function, Column inner) {
		this(inner.tableAlias, inner.columnName, inner.columnAlias);
		this.function = function;
		this.inner = inner;
	}

	public Column distinct() {
		return new Column("DISTINCT", this);
	}

	public Column count() {
		return new Column("COUNT", this);
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnAlias(String columnAlias) {
		this.columnAlias = columnAlias;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnAlias() {
		return columnAlias;
	}

	/** DISTINCT, COUNT or null for a plain column. */
	public String getFunction() {
		return function;
	}

	/** The name a result reports this column under: its alias, else its column name. */
	public String getDisplayName() {
		return columnAlias != null ? columnAlias : columnName;
	}

	/** The SQL for the column's value; DISTINCT is rendered by the query, not here. */
	String toSQL() {
		if (inner != null) {
			return "COUNT".equals(function) ? "COUNT(" + inner.toSQL() + ")" : inner.toSQL();
		}
		return "`" + tableAlias + "`.`" + columnName + "`";
	}

	public String toString() {
		return (function != null ? function + "(" : "") + tableAlias + "." + columnName
				+ (function != null ? ")" : "") + (columnAlias != null ? " AS " + columnAlias : "");
	}
}
