// Stand-in for Google Play Billing (billing service): the answer to a product details query.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult
{
	private final List<ProductDetails> m_details;
	private final List<UnfetchedProduct> m_unfetched;

	public QueryProductDetailsResult(List<ProductDetails> details, List<UnfetchedProduct> unfetched)
	{
		m_details = details;
		m_unfetched = unfetched;
	}

	public List<ProductDetails> getProductDetailsList()
	{
		return m_details;
	}

	public List<UnfetchedProduct> getUnfetchedProductList()
	{
		return m_unfetched;
	}
}
