// Stand-in for the Amazon in-app purchasing SDK (billing service): the answer to a purchase request.
package com.amazon.inapp.purchasing;

public final class PurchaseResponse
{
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final PurchaseRequestStatus m_status;
	private final Receipt m_receipt;

	public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt)
	{
		m_status = status;
		m_receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() { return m_status; }
	public Receipt getReceipt() { return m_receipt; }
}
