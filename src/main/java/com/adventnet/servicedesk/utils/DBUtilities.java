package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.ejb.PersistenceRemote;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single-table reads and writes through the persistence remote.
 */
public class DBUtilities {

	private static DBUtilities dbUtil = null;
	private static Logger logger = Logger.getLogger(DBUtilities.class.getName());

	private DBUtilities() {
	}

	/**
	 * Created lazily once; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized DBUtilities getInstance() throws Exception {
		if (dbUtil == null) {
			dbUtil = new DBUtilities();
		}
		return dbUtil;
	}

	private PersistenceRemote getPersistence() throws Exception {
		return ResourcesUtil.getInstance().getPersistenceRemote();
	}

	/**
	 * The column's value in the first row of the table that matches the criteria, null when no row
	 * matches. Null criteria match every row.
	 */
	public Object getResultObject(String tableName, Criteria criteria, String columnName) throws Exception {
		// When several rows match, only the first is read.
		DataObject dObject = getPersistence().get(tableName, criteria);
		if (dObject.isEmpty()) {
			return null;
		}
		return dObject.getFirstValue(tableName, columnName);
	}

	/**
	 * The column's values in every row that matches the criteria.
	 */
	public Vector getResultVector(String tableName, Criteria criteria, String columnName) throws Exception {
		Vector result = new Vector();
		// Null column values are kept, so there is one element per row and some may be null.
		Iterator rows = getPersistence().get(tableName, criteria).getRows(tableName);
		while (rows.hasNext()) {
			result.add(((Row) rows.next()).get(columnName));
		}
		return result;
	}

	/**
	 * The key column's value to the value column's value, for every row that matches the criteria.
	 * Rows with a null key or value are left out.
	 */
	public Hashtable getKeyValueListAsHashtable(String tableName, Criteria criteria, String keyColumn, String valueColumn) throws Exception {
		Hashtable result = new Hashtable();
		Iterator rows = getPersistence().get(tableName, criteria).getRows(tableName);
		while (rows.hasNext()) {
			Row row = (Row) rows.next();
			Object key = row.get(keyColumn);
			Object value = row.get(valueColumn);
			// Hashtable rejects null keys and values, hence the filter. A repeated key keeps the
			// later row's value.
			if (key != null && value != null) {
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * Inserts one row holding the given column values.
	 */
	public void insertRecord(String tableName, Hashtable values) throws Exception {
		Row row = new Row(tableName);
		// Hashtable cannot hold null values, so this method cannot set a column to null.
		Enumeration columns = values.keys();
		while (columns.hasMoreElements()) {
			String column = (String) columns.nextElement();
			row.set(column, values.get(column));
		}
		DataObject dObject = getPersistence().constructDataObject();
		dObject.addRow(row);
		getPersistence().add(dObject);
		logger.log(Level.FINE, "Inserted : {0}", row);
	}

	/**
	 * Deletes the rows of the criteria's table that match it.
	 */
	public void deleteRecord(Criteria criteria) throws Exception {
		getPersistence().delete(criteria);
	}
}
