/*
 * Stand-in for the framework's table row (com.adventnet.persistence.Row), which cannot be had:
 * column values of one table. Reading the table's generated key (its single AUTO_INCREMENT primary
 * key) before it is set allocates the value then, so rows added together can point at it.
 */
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {

	private String tableName;
	private Map values = new LinkedHashMap();

	public Row(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public Object get(String column) {
		if (!values.containsKey(column) && column.equals(Database.getGeneratedKey(tableName))) {
			values.put(column, Database.allocateKey(tableName));
		}
		return values.get(column);
	}

	/** The columns set on this row, in the order set. */
	Map getValues() {
		return values;
	}

	public String toString() {
		return tableName + values;
	}
}
