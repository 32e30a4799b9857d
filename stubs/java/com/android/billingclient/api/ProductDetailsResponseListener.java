// Stand-in for Google Play Billing (billing service): the ProductDetailsResponseListener callback.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener
{
	void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
