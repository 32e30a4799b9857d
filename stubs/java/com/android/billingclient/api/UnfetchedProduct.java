// Stand-in for Google Play Billing (billing service): a queried product that has no details, with the reason.
package com.android.billingclient.api;

public final class UnfetchedProduct
{
	public static final int PRODUCT_NOT_FOUND = 2;

	private final String m_id;
	private final int m_statusCode;

	public UnfetchedProduct(String id, int statusCode)
	{
		m_id = id;
		m_statusCode = statusCode;
	}

	public String getProductId()
	{
		return m_id;
	}

	public int getStatusCode()
	{
		return m_statusCode;
	}
}
