/*
 * Plain stand-in for the framework's configuration record bean (com.adventnet.cis.ejb.ConfigurationRecord),
 * which cannot be had; the code only holds it.
 */
package com.adventnet.cis.ejb;

public class ConfigurationRecord {

	ConfigurationRecord() {
	}
}
