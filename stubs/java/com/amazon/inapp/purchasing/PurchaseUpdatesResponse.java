// Stand-in for the Amazon in-app purchasing SDK (billing service): the answer to a purchase updates request.
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse
{
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final PurchaseUpdatesRequestStatus m_status;
	private final Set<Receipt> m_receipts;
	private final Set<String> m_revoked;

	public PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Set<String> revoked)
	{
		m_status = status;
		m_receipts = receipts;
		m_revoked = revoked;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() { return m_status; }
	public Set<Receipt> getReceipts() { return m_receipts; }
	public Set<String> getRevokedSkus() { return m_revoked; }
}
