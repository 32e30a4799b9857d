// Stand-in for Firebase's app object (Firebase service): initializeApp makes the default app once; getApps lists it.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
	private static final List<FirebaseApp> s_apps = new ArrayList<FirebaseApp>();

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (s_apps.isEmpty()) {
			s_apps.add(new FirebaseApp());
		}
		return s_apps.get(0);
	}

	public static synchronized List<FirebaseApp> getApps(Context context) {
		return new ArrayList<FirebaseApp>(s_apps);
	}
}
