/*
 * Plain stand-in for the framework's work engine service (com.adventnet.workengine.service.WorkEngineService),
 * which cannot be had; bound in JNDI as WorkEngineService. It keeps one engine per module.
 */
package com.adventnet.workengine.service;

import com.adventnet.workengine.WorkEngine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkEngineService {

	private Map engines = new ConcurrentHashMap();

	public WorkEngine getWorkEngine(String moduleName) {
		return (WorkEngine) engines.computeIfAbsent(moduleName, m -> new WorkEngine((String) m));
	}
}
