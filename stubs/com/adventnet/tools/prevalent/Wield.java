/*
 * Stand-in for the licence (com.adventnet.tools.prevalent.Wield), which cannot be had. No licence
 * is installed and none is made: isBare() is false, so the application's licence check refuses.
 * Only a test's own call to installForTest puts a licence state here, for tests that begin behind
 * the check.
 */
package com.adventnet.tools.prevalent;

import java.util.Properties;

public class Wield {

	private static Wield wield = new Wield();

	private boolean installed;
	private String userType;
	private Properties properties;

	private Wield() {
	}

	public static Wield getInstance() {
		return wield;
	}

	public boolean isBare() {
		return installed;
	}

	public String getUserType() {
		return userType;
	}

	/** The installed licence's properties, null with none. */
	public Properties getLicenseProperties() {
		return properties;
	}

	/** For tests only: puts the given licence state in place; refused where JUnit is absent. */
	public void installForTest(String userType, Properties properties) {
		try {
			Class.forName("org.junit.jupiter.api.Test");
		}
		catch (ClassNotFoundException e) {
			throw new IllegalStateException("A licence state is only put in place by a test");
		}
		this.installed = true;
		this.userType = userType;
		this.properties = properties;
	}
}
