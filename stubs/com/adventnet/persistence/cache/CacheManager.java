/*
 * Stand-in for the framework's cache (com.adventnet.persistence.cache.CacheManager), which cannot
 * be had: one repository for the process.
 */
package com.adventnet.persistence.cache;

public class CacheManager {

	private static CacheRepository repository = new CacheRepository();

	private CacheManager() {
	}

	public static CacheRepository getCacheRepository() {
		return repository;
	}
}
