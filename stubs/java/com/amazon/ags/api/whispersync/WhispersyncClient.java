// Stand-in for Amazon GameCircle (sign-in service): Whispersync, whose local data is in sync at once (there is no cloud here).
package com.amazon.ags.api.whispersync;

public final class WhispersyncClient
{
	private WhispersyncEventListener m_listener = null;

	public void setWhispersyncEventListener(WhispersyncEventListener listener)
	{
		m_listener = listener;
	}

	/** Called by the games client once the service is ready. */
	public void synchronizeFirst()
	{
		if (m_listener != null)
			m_listener.onFirstSynchronize();
	}
}
