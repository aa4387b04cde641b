/*
 * Stand-in for the framework's row range (com.adventnet.ds.query.Range), which cannot be had: the
 * first row, counted from 1, and the number of rows, 0 meaning all.
 */
package com.adventnet.ds.query;

public class Range {

	private int startIndex;
	private int numOfObjects;

	public Range(int startIndex, int numOfObjects) {
		this.startIndex = startIndex;
		this.numOfObjects = numOfObjects;
	}

	String toSQL() {
		if (numOfObjects == 0) {
			return startIndex > 1 ? " LIMIT " + Long.MAX_VALUE + " OFFSET " + (startIndex - 1) : "";
		}
		return " LIMIT " + numOfObjects + " OFFSET " + Math.max(startIndex - 1, 0);
	}
}
