/*
 * Plain stand-in for the framework's search bean home, which cannot be had; bound in JNDI as DatabaseSearch.
 */
package com.adventnet.sqlone.search.dbsearch.ejb;

public class DatabaseSearchRemoteHome {

	public DatabaseSearchRemote create() {
		return new DatabaseSearchRemote();
	}
}
