// Stand-in for the Vungle ad SDK (ad service): the report that a session ended.
package com.vungle.sdk;

class SessionEndEvent {
	public String toString() { return "session end"; }
}
