/*
 * Plain stand-in for the framework's search bean (com.adventnet.sqlone.search.dbcrawler.ejb.DatabaseCrawlerRemote),
 * which cannot be had; the code only hands it on.
 */
package com.adventnet.sqlone.search.dbcrawler.ejb;

public class DatabaseCrawlerRemote {

	DatabaseCrawlerRemote() {
	}
}
