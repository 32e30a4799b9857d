// Stand-in for Google Play Billing (billing service): the PurchasesResponseListener callback.
package com.android.billingclient.api;

public interface PurchasesResponseListener
{
	void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
