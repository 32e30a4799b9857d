// Stand-in for Google Play Billing (billing service): connects, prices from the store catalog (one one-time offer each), has no purchases (unpaid), ends every billing flow in USER_CANCELED and acknowledges.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import store.Catalog;

/**
 * Unlike Play Billing, build needs no purchases listener and no pending purchases setting, and
 * queries work before a connection finishes. onBillingServiceDisconnected is never called, and the
 * product type on a query is ignored. launchBillingFlow ignores its params and opens no purchase
 * screen.
 */
public class BillingClient
{
	public static final class BillingResponseCode
	{
		public static final int SERVICE_DISCONNECTED = -1;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int DEVELOPER_ERROR = 5;
		public static final int ERROR = 6;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class ProductType
	{
		public static final String INAPP = "inapp";
	}

	// Switches for tests: the codes that startConnection and queryProductDetailsAsync answer.
	public static int s_setupResponse = BillingResponseCode.OK;
	public static int s_catalogResponse = BillingResponseCode.OK;
	// The account's purchases: none, so nothing is paid; only a test adds one.
	public static final List<Purchase> s_purchases = new ArrayList<Purchase>();

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private PurchasesUpdatedListener m_listener;

	// The client is its own builder.
	public static BillingClient newBuilder(Context context)
	{
		return new BillingClient();
	}

	public BillingClient enablePendingPurchases(PendingPurchasesParams params)
	{
		return this;
	}

	public BillingClient setListener(PurchasesUpdatedListener listener)
	{
		m_listener = listener;
		return this;
	}

	public BillingClient build()
	{
		return this;
	}

	public void startConnection(final BillingClientStateListener listener)
	{
		final BillingResult result = new BillingResult(s_setupResponse, "");
		m_handler.post(() -> listener.onBillingSetupFinished(result));
	}

	// The stand-in holds no service connection, so ending it releases nothing.
	public void endConnection()
	{
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
	{
		final BillingResult result = new BillingResult(s_catalogResponse, "");
		List<ProductDetails> details = new ArrayList<ProductDetails>();
		List<UnfetchedProduct> unfetched = new ArrayList<UnfetchedProduct>();
		Map<String, Catalog.Product> catalog = Catalog.products();
		// A failed answer carries no products.
		for (QueryProductDetailsParams.Product product : result.getResponseCode() == BillingResponseCode.OK ? params.m_products : new ArrayList<QueryProductDetailsParams.Product>())
		{
			Catalog.Product found = catalog.get(product.m_id);
			if (found == null)
				unfetched.add(new UnfetchedProduct(product.m_id, UnfetchedProduct.PRODUCT_NOT_FOUND));
			else
			{
				ProductDetails.OneTimePurchaseOfferDetails offer = new ProductDetails.OneTimePurchaseOfferDetails(found.price, "offer:" + found.id);
				List<ProductDetails.OneTimePurchaseOfferDetails> offers = new ArrayList<ProductDetails.OneTimePurchaseOfferDetails>();
				offers.add(offer);
				details.add(new ProductDetails(found.id, offer, offers));
			}
		}
		final QueryProductDetailsResult answer = new QueryProductDetailsResult(details, unfetched);
		m_handler.post(() -> listener.onProductDetailsResponse(result, answer));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener)
	{
		final List<Purchase> purchases = new ArrayList<Purchase>(s_purchases);
		m_handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener)
	{
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		for (Purchase purchase : s_purchases)
		{
			if (purchase.getPurchaseToken().equals(params.m_purchaseToken))
			{
				purchase.m_acknowledged = true;
				code = BillingResponseCode.OK;
			}
		}
		final BillingResult result = new BillingResult(code, "");
		m_handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		m_handler.post(() -> m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null));
		return new BillingResult(BillingResponseCode.OK, "");
	}
}
