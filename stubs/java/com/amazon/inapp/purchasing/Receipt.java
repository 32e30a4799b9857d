// Stand-in for the Amazon in-app purchasing SDK (billing service): the receipt of a purchase.
package com.amazon.inapp.purchasing;

public final class Receipt
{
	private final String m_sku;
	private final Item.ItemType m_type;
	private final String m_purchaseToken;

	public Receipt(String sku, Item.ItemType type, String purchaseToken)
	{
		m_sku = sku;
		m_type = type;
		m_purchaseToken = purchaseToken;
	}

	public String getSku() { return m_sku; }
	public Item.ItemType getItemType() { return m_type; }
	public String getPurchaseToken() { return m_purchaseToken; }
}
