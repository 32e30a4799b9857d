// Stand-in for the Amazon in-app purchasing SDK (billing service): a product's data.
package com.amazon.inapp.purchasing;

public final class Item
{
	public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

	private final String m_price;

	public Item(String price)
	{
		m_price = price;
	}

	public String getPrice() { return m_price; }
}
