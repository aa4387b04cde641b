/*
 * Plain stand-in for the framework's search bean home, which cannot be had; bound in JNDI as DatabaseCrawler.
 */
package com.adventnet.sqlone.search.dbcrawler.ejb;

public class DatabaseCrawlerRemoteHome {

	public DatabaseCrawlerRemote create() {
		return new DatabaseCrawlerRemote();
	}
}
