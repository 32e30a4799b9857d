// Stand-in for the Amazon in-app purchasing SDK (billing service): the answer to an item data request.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse
{
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final ItemDataRequestStatus m_status;
	private final Map<String, Item> m_items;
	private final Set<String> m_unavailable;

	public ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> items, Set<String> unavailable)
	{
		m_status = status;
		m_items = items;
		m_unavailable = unavailable;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() { return m_status; }
	public Map<String, Item> getItemData() { return m_items; }
	public Set<String> getUnavailableSkus() { return m_unavailable; }
}
