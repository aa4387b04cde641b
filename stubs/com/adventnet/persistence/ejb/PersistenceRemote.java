/*
 * Stand-in for the framework's persistence bean (com.adventnet.persistence.ejb.PersistenceRemote),
 * which cannot be had: reads and writes MariaDB through the persistence stand-in.
 */
package com.adventnet.persistence.ejb;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Database;
import com.adventnet.persistence.Row;

import java.util.List;

public class PersistenceRemote {

	PersistenceRemote() {
	}

	public DataObject get(SelectQuery query) throws DataAccessException {
		return Database.get(query);
	}

	public DataObject get(String tableName, Criteria criteria) throws DataAccessException {
		return Database.get(tableName, criteria);
	}

	/** All rows of each table that match the criteria, null matching all. */
	public DataObject get(List tableNames, Criteria criteria) throws DataAccessException {
		return Database.get(tableNames, criteria);
	}

	/**
	 * The rows of the row's table that match its set values, with the rows of the named table that
	 * carry the same key values.
	 */
	public DataObject getForPersonality(String personality, Row row) throws DataAccessException {
		return Database.getForPersonality(personality, row);
	}

	public DataObject constructDataObject() {
		return new DataObject();
	}

	public DataObject add(DataObject dataObject) throws DataAccessException {
		return Database.add(dataObject);
	}

	public DataObject update(DataObject dataObject) throws DataAccessException {
		return Database.update(dataObject);
	}

	/** Deletes the rows of the criteria's table that match it. */
	public void delete(Criteria criteria) throws DataAccessException {
		Database.delete(criteria);
	}
}
