// Replacement for the deep link service's error: a message.
package io.branch.referral;

public class BranchError {
	private final String m_message;

	public BranchError(String message) {
		m_message = message;
	}

	public String getMessage() {
		return m_message;
	}
}
