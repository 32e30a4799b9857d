/*
 * Implements GooglePlayIAPManagerInterface with init, onResume and uninit methods that do nothing.
 */
package com.evromex.badland;

import android.app.Activity;

public class GooglePlayIAPManagerStub implements GooglePlayIAPManagerInterface
{
	@Override
	public void init(Activity activity) { }
	@Override
	public void onResume() { }
	@Override
	public void uninit() { }
}
