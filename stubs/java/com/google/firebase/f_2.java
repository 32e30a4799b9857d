// Replacement for Firebase's app list lookup under its shrunk name: l gives the Firebase apps made so far.
package com.google.firebase;

import android.content.Context;

import java.util.List;

public class f_2 {
	public static List<FirebaseApp> l(Context context) {
		return FirebaseApp.getApps(context);
	}
}
