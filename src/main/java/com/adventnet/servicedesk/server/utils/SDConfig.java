package com.adventnet.servicedesk.server.utils;

/**
 * Server configuration the pages read.
 */
public class SDConfig {

	private static SDConfig config = new SDConfig();

	private SDConfig() {
	}

	public static SDConfig getInstance() {
		return config;
	}

	/**
	 * The page the Solutions tab opens.
	 */
	public String getSolutionLink() {
		// A fixed page; no setting or request changes it.
		return "SolutionsHome.do";
	}
}
