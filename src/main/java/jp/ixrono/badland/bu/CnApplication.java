/*
 * Application subclass whose onCreate hook does nothing.
 */
package jp.ixrono.badland.bu;

import android.app.Application;

public class CnApplication extends Application {

	@Override
	public void onCreate() {
	}
}
