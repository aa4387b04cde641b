/*
 * Stand-in for the framework's view table model (com.adventnet.model.table.CVTableModel), which
 * cannot be had: a view's rows, each column named by its alias, else its column name.
 */
package com.adventnet.model.table;

import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class CVTableModel extends DefaultTableModel {

	/** The row as column name to value. */
	public HashMap getRow(long index) {
		HashMap row = new HashMap();
		for (int i = 0; i < getColumnCount(); i++) {
			row.put(getColumnName(i), getValueAt((int) index, i));
		}
		return row;
	}
}
