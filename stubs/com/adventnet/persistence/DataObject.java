/*
 * Stand-in for the framework's data object (com.adventnet.persistence.DataObject), which cannot be
 * had: rows filed by table name, or by the alias a query gave the table.
 */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataObject {

	private Map tables = new LinkedHashMap();
	private List updatedRows = new ArrayList();

	public boolean isEmpty() {
		return tables.isEmpty();
	}

	public boolean containsTable(String tableName) {
		return tables.containsKey(tableName);
	}

	public Row getFirstRow(String tableName) throws DataAccessException {
		List rows = (List) tables.get(tableName);
		if (rows == null) {
			throw new DataAccessException("No row of " + tableName + " in this data object");
		}
		return (Row) rows.get(0);
	}

	public Object getFirstValue(String tableName, String column) throws DataAccessException {
		return getFirstRow(tableName).get(column);
	}

	public Iterator getRows(String tableName) {
		List rows = (List) tables.get(tableName);
		return rows == null ? new ArrayList().iterator() : rows.iterator();
	}

	public void addRow(Row row) {
		addRow(row.getTableName(), row);
	}

	void addRow(String name, Row row) {
		List rows = (List) tables.get(name);
		if (rows == null) {
			rows = new ArrayList();
			tables.put(name, rows);
		}
		rows.add(row);
	}

	public void updateRow(Row row) {
		if (!updatedRows.contains(row)) {
			updatedRows.add(row);
		}
	}

	/** Every row, in the order filed. */
	List getAllRows() {
		List all = new ArrayList();
		for (Iterator it = tables.values().iterator(); it.hasNext();) {
			all.addAll((List) it.next());
		}
		return all;
	}

	List getUpdatedRows() {
		return updatedRows;
	}

	public String toString() {
		return tables.toString();
	}
}
