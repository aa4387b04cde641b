/*
 * Plain stand-in for the framework's configuration record home, which cannot be had; bound in JNDI
 * as ConfigurationRecord.
 */
package com.adventnet.cis.ejb;

public class ConfigurationRecordHome {

	public ConfigurationRecord create() {
		return new ConfigurationRecord();
	}
}
