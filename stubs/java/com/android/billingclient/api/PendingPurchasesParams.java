// Stand-in for Google Play Billing (billing service): the pending purchases setting (its own builder).
package com.android.billingclient.api;

public final class PendingPurchasesParams
{
	public static PendingPurchasesParams newBuilder()
	{
		return new PendingPurchasesParams();
	}

	public PendingPurchasesParams enableOneTimeProducts()
	{
		return this;
	}

	public PendingPurchasesParams build()
	{
		return this;
	}
}
