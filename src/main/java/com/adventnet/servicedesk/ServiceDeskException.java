package com.adventnet.servicedesk;

/**
 * Exception thrown in the ServiceDesk module. The error code is one of the ServiceDeskErrorCode
 * values.
 */
public class ServiceDeskException extends Exception {

	/**
	 * Zero until setErrorCode is called; the constructor leaves it unset.
	 */
	private int errorCode;

	public ServiceDeskException(String message) {
		super(message);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
