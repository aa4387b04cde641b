/*
 * Plain stand-in for the framework's work engine (com.adventnet.workengine.WorkEngine), which
 * cannot be had: the engine of one module.
 */
package com.adventnet.workengine;

public class WorkEngine {

	private String moduleName;

	public WorkEngine(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}
}
