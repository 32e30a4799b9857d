// Stand-in for the Vungle ad SDK (ad service): sends the session report; there is no report server here, so it has no url and sends nothing.
package com.vungle.sdk;

class ReportSender {
	String url;
	int errorCode;

	ReportSender(Object config) {}

	void send() {}
	void sendError() {}
	void flush() {}
}
