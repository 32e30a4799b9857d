// Stand-in for the Amazon in-app purchasing SDK (billing service): answers the registered observer on the main thread from the store catalog, unpaid.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import store.Catalog;

/**
 * Unlike the Amazon SDK, whose initiate calls each return a request id, these return nothing.
 * onSdkAvailable always reports sandbox mode, and the user id is always local.
 */
public final class PurchasingManager
{
	private static BasePurchasingObserver s_observer = null;

	private PurchasingManager() {}

	public static void registerObserver(final BasePurchasingObserver observer)
	{
		s_observer = observer;
		post(new Runnable() { public void run() { observer.onSdkAvailable(true); } });
	}

	public static void initiateGetUserIdRequest()
	{
		post(new Runnable() { public void run() {
			s_observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, "local"));
		} });
	}

	public static void initiateItemDataRequest(Set<String> skus)
	{
		Map<String, Catalog.Product> products = Catalog.products();
		final Map<String, Item> items = new HashMap<String, Item>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			Catalog.Product product = products.get(sku);
			if (product == null)
				unavailable.add(sku);
			else
				items.put(sku, new Item(product.price));
		}
		post(new Runnable() { public void run() {
			s_observer.onItemDataResponse(new ItemDataResponse(unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
				: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, items, unavailable));
		} });
	}

	/** No purchase completes here: a known sku fails (unpaid), an unknown one is invalid. */
	public static void initiatePurchaseRequest(String sku)
	{
		final PurchaseResponse.PurchaseRequestStatus status = Catalog.products().containsKey(sku)
			? PurchaseResponse.PurchaseRequestStatus.FAILED : PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		post(new Runnable() { public void run() { s_observer.onPurchaseResponse(new PurchaseResponse(status, null)); } });
	}

	/** Nothing was ever paid: no receipts, nothing revoked. */
	public static void initiatePurchaseUpdatesRequest(Offset offset)
	{
		post(new Runnable() { public void run() {
			s_observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				new HashSet<Receipt>(), new HashSet<String>()));
		} });
	}

	private static void post(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
