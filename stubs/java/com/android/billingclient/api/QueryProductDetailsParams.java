// Stand-in for Google Play Billing (billing service): the product details query, a list of product ids (its own builder).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams
{
	List<Product> m_products;

	public static final class Product
	{
		String m_id;

		public static Product newBuilder()
		{
			return new Product();
		}

		public Product setProductId(String productId)
		{
			m_id = productId;
			return this;
		}

		public Product setProductType(String productType)
		{
			return this;
		}

		public Product build()
		{
			return this;
		}
	}

	public static QueryProductDetailsParams newBuilder()
	{
		return new QueryProductDetailsParams();
	}

	public QueryProductDetailsParams setProductList(List<Product> products)
	{
		m_products = products;
		return this;
	}

	public QueryProductDetailsParams build()
	{
		return this;
	}
}
