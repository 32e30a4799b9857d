// Stand-in for Google Play Billing (billing service): the products a billing flow is launched for.
package com.android.billingclient.api;

import java.util.List;

/**
 * Unlike Play Billing, build checks nothing here: a missing or empty product list, or a missing
 * offer token, is accepted.
 */
public final class BillingFlowParams
{
	List<ProductDetailsParams> m_products;

	public static final class ProductDetailsParams
	{
		ProductDetails m_details;
		String m_offerToken;

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static final class Builder
		{
			private final ProductDetailsParams m_params = new ProductDetailsParams();

			public Builder setProductDetails(ProductDetails details)
			{
				m_params.m_details = details;
				return this;
			}

			public Builder setOfferToken(String offerToken)
			{
				m_params.m_offerToken = offerToken;
				return this;
			}

			public ProductDetailsParams build()
			{
				return m_params;
			}
		}
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private final BillingFlowParams m_params = new BillingFlowParams();

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> products)
		{
			m_params.m_products = products;
			return this;
		}

		public BillingFlowParams build()
		{
			return m_params;
		}
	}
}
