// Stand-in for the Vungle ad SDK (ad service): sends the session report (reports are off here).
package com.vungle.sdk;

class ReportSender {
	String url;
	int errorCode;

	ReportSender(Object config) {}

	void send() {}
	void sendError() {}
	void flush() {}
}
