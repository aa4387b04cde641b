/*
 * Stand-in for the framework's persistence exception (com.adventnet.persistence.DataAccessException),
 * which cannot be had.
 */
package com.adventnet.persistence;

public class DataAccessException extends Exception {

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
