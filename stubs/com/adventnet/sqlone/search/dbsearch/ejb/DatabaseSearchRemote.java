/*
 * Plain stand-in for the framework's search bean (com.adventnet.sqlone.search.dbsearch.ejb.DatabaseSearchRemote),
 * which cannot be had; the code only hands it on.
 */
package com.adventnet.sqlone.search.dbsearch.ejb;

public class DatabaseSearchRemote {

	DatabaseSearchRemote() {
	}
}
