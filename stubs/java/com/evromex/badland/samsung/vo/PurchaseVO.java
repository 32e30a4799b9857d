// Stand-in for Samsung's in-app purchase client (billing service): a payment's result, from the JSON the payment screen returns.
package com.evromex.badland.samsung.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVO
{
	private final String m_itemId;

	public PurchaseVO(String json)
	{
		try
		{
			m_itemId = new JSONObject(json).getString("itemId");
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public String getItemId() { return m_itemId; }
}
