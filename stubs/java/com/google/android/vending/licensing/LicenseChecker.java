// Stand-in for Google Play's licence server: it refuses every app, so it never names a pack to download.
package com.google.android.vending.licensing;

public final class LicenseChecker {
	// The licence server's answer: always refused.
	public boolean checkAccess() {
		return false;
	}
}
