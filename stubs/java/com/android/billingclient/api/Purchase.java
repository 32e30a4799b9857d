// Stand-in for Google Play Billing (billing service): a purchase, read from its JSON data (productIds, purchaseState as a PurchaseState, purchaseToken, acknowledged) and its signature.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Play Billing, isAcknowledged here can turn true after parsing, because BillingClient's
 * acknowledgePurchase sets it. A missing acknowledged key also gives false, not true.
 */
public final class Purchase
{
	public static final class PurchaseState
	{
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String m_json;
	private final String m_signature;
	private final JSONObject m_data;
	boolean m_acknowledged;

	public Purchase(String json, String signature) throws JSONException
	{
		m_json = json;
		m_signature = signature;
		m_data = new JSONObject(json);
		m_acknowledged = m_data.optBoolean("acknowledged");
	}

	public List<String> getProducts()
	{
		List<String> products = new ArrayList<String>();
		JSONArray ids = m_data.optJSONArray("productIds");
		for (int i = 0; ids != null && i < ids.length(); i++)
			products.add(ids.optString(i));
		return products;
	}

	public int getPurchaseState()
	{
		return m_data.optInt("purchaseState", PurchaseState.PURCHASED);
	}

	public String getPurchaseToken()
	{
		return m_data.optString("purchaseToken");
	}

	public boolean isAcknowledged()
	{
		return m_acknowledged;
	}

	public String getOriginalJson()
	{
		return m_json;
	}

	public String getSignature()
	{
		return m_signature;
	}
}
