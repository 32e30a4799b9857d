// Stand-in for Play services' availability check: the services are present on this device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
	private static final int SUCCESS = 0;
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return SUCCESS;
	}

	/** No dialog: the services are present, so there is nothing to resolve. */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return null;
	}
}
