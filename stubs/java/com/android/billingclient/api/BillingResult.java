// Stand-in for Google Play Billing (billing service): the result code and debug message of a call.
package com.android.billingclient.api;

public final class BillingResult
{
	private final int m_responseCode;
	private final String m_debugMessage;

	public BillingResult(int responseCode, String debugMessage)
	{
		m_responseCode = responseCode;
		m_debugMessage = debugMessage;
	}

	public int getResponseCode()
	{
		return m_responseCode;
	}

	public String getDebugMessage()
	{
		return m_debugMessage;
	}
}
