// Stand-in for Play services' ApiException: a failed call with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	private final int m_statusCode;

	public ApiException(int statusCode) {
		super(statusCode + ": ");
		m_statusCode = statusCode;
	}

	public int getStatusCode() {
		return m_statusCode;
	}
}
