/*
 * Stand-in for the framework's start-up settings reader (com.adventnet.start.TrayIconInfoParser),
 * which cannot be had: reads the system settings from the XML properties file at the path given.
 */
package com.adventnet.start;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TrayIconInfoParser {

	private String path;

	public TrayIconInfoParser(String path) {
		this.path = path;
	}

	/** The file's properties; a missing or unreadable file throws. */
	public Properties getSystemInfo() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.loadFromXML(in);
		}
		return p;
	}
}
