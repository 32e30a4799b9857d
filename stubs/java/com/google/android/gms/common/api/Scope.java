// Stand-in for Play services' OAuth scope: the device's one account grants every scope.
package com.google.android.gms.common.api;

public class Scope {
	public Scope(String uri) {}
}
