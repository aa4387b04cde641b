/*
 * Stand-in for the framework's cache repository, which cannot be had: values kept under a key with
 * the tables they were read from. An entry is dropped when the persistence stand-in writes one of
 * its tables.
 */
package com.adventnet.persistence.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheRepository {

	private Map values = new ConcurrentHashMap();
	private Map tables = new ConcurrentHashMap();

	CacheRepository() {
	}

	public Object getFromCache(Object key, List tableNames, boolean checkTables) {
		return values.get(key);
	}

	public void addToCache(Object key, Object value, List tableNames) {
		values.put(key, value);
		tables.put(key, tableNames);
	}

	/** Drops every entry read from one of these tables. */
	public void tablesWritten(Collection written) {
		for (Iterator it = tables.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (!java.util.Collections.disjoint((List) e.getValue(), written)) {
				values.remove(e.getKey());
				it.remove();
			}
		}
	}
}
