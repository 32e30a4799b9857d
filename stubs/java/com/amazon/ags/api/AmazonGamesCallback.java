// Stand-in for Amazon GameCircle (sign-in service): told when the games service is ready.
package com.amazon.ags.api;

public interface AmazonGamesCallback
{
	void onServiceNotReady(AmazonGamesStatus status);
	void onServiceReady(AmazonGamesClient client);
}
