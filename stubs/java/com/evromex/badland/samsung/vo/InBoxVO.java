// Stand-in for Samsung's in-app purchase client (billing service): a purchased item of the user's inbox.
package com.evromex.badland.samsung.vo;

public class InBoxVO extends ItemVO
{
	private final String m_purchaseDate;

	public InBoxVO(String itemId, String itemName, String itemPriceString, String purchaseDate)
	{
		super(itemId, itemName, itemPriceString);
		m_purchaseDate = purchaseDate;
	}

	public String getPurchaseDate() { return m_purchaseDate; }
}
