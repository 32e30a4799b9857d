// Stand-in for Google Play Billing (billing service): the purchases query (its own builder; the stand-in sells in-app products only).
package com.android.billingclient.api;

public final class QueryPurchasesParams
{
	public static QueryPurchasesParams newBuilder()
	{
		return new QueryPurchasesParams();
	}

	public QueryPurchasesParams setProductType(String productType)
	{
		return this;
	}

	public QueryPurchasesParams build()
	{
		return this;
	}
}
