// Replacement for the deep link service's error: a message (a()).
package c4;

public class b_2 {
	private final String m_message;

	public b_2(String message) {
		m_message = message;
	}

	public String a() {
		return m_message;
	}
}
