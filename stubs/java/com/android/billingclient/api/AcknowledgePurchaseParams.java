// Stand-in for Google Play Billing (billing service): the acknowledgement of a purchase token (its own builder).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams
{
	String m_purchaseToken;

	public static AcknowledgePurchaseParams newBuilder()
	{
		return new AcknowledgePurchaseParams();
	}

	public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken)
	{
		m_purchaseToken = purchaseToken;
		return this;
	}

	public AcknowledgePurchaseParams build()
	{
		return this;
	}
}
