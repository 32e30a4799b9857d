// Stand-in for Google Play Billing (billing service): a product with its backwards-compatible one-time offer and its eligible offers.
package com.android.billingclient.api;

import java.util.List;

/**
 * Built directly from an id and offers rather than from Play Billing's JSON, and it has no title,
 * description or product type.
 */
public final class ProductDetails
{
	public static final class OneTimePurchaseOfferDetails
	{
		private final String m_formattedPrice;
		private final String m_offerToken;

		public OneTimePurchaseOfferDetails(String formattedPrice, String offerToken)
		{
			m_formattedPrice = formattedPrice;
			m_offerToken = offerToken;
		}

		public String getFormattedPrice()
		{
			return m_formattedPrice;
		}

		public String getOfferToken()
		{
			return m_offerToken;
		}
	}

	private final String m_id;
	private final OneTimePurchaseOfferDetails m_offer;
	private final List<OneTimePurchaseOfferDetails> m_offers;

	public ProductDetails(String id, OneTimePurchaseOfferDetails offer, List<OneTimePurchaseOfferDetails> offers)
	{
		m_id = id;
		m_offer = offer;
		m_offers = offers;
	}

	public String getProductId()
	{
		return m_id;
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
	{
		return m_offer;
	}

	public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList()
	{
		return m_offers;
	}
}
