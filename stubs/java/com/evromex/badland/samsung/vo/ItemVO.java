// Stand-in for Samsung's in-app purchase client (billing service): an item of the store.
package com.evromex.badland.samsung.vo;

public class ItemVO
{
	private final String m_itemId;
	private final String m_itemName;
	private final String m_itemPriceString;

	public ItemVO(String itemId, String itemName, String itemPriceString)
	{
		m_itemId = itemId;
		m_itemName = itemName;
		m_itemPriceString = itemPriceString;
	}

	public String getItemId() { return m_itemId; }
	public String getItemName() { return m_itemName; }
	public String getItemPriceString() { return m_itemPriceString; }
}
