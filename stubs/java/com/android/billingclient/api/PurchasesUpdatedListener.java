// Stand-in for Google Play Billing (billing service): the PurchasesUpdatedListener callback.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener
{
	void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
