package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evromex.badland.AmazonIAPManagerInterface;
import com.evromex.badland.ClassHandler;
import com.evromex.badland.ExpansionPackManagerInterface;
import com.evromex.badland.GooglePlayIAPManagerInterface;
import com.evromex.badland.NativeLibs;
import com.evromex.badland.SamsungIAPManagerInterface;

import org.cocos2dx.lib.social.Cocos2dxSocial;

/**
 * The game's base activity. The renderer is the engine's, so there is no GL view here: it builds
 * the social platform and the purchase manager of this build's platform (on Google Play it also
 * checks the expansion pack), hands them the
 * lifecycle, and calls onNativeReady on the UI thread once the native libraries are loaded, then
 * onDeferredStartup.
 */
public class Cocos2dxActivity extends Activity
{
	public static int m_socialPlatformType = Cocos2dxBuild.PLATFORM;
	public static int m_isSamsung = Cocos2dxBuild.IS_SAMSUNG;
	private static Context sContext = null;

	private Cocos2dxSocial m_social = null;
	private GooglePlayIAPManagerInterface m_googlePlayIAPManager = null;
	private AmazonIAPManagerInterface m_amazonIAPManager = null;
	private SamsungIAPManagerInterface m_samsungIAPManager = null;

	public static Context getContext()
	{
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sContext = this;
		// The social platform and the purchase manager call native from here on.
		NativeLibs.ensureLoaded();

		if (m_socialPlatformType == Cocos2dxSocial.PLATFORM_GOOGLEPLAY)
		{
			m_social = ClassHandler.getCocos2dxSocialGooglePlay(this, 2);
			m_googlePlayIAPManager = ClassHandler.getGooglePlayIAPManager();
			m_googlePlayIAPManager.init(this);
			ExpansionPackManagerInterface expansionPackManager = ClassHandler.getExpansionPackManagerInterface();
			if (expansionPackManager != null)
				expansionPackManager.checkExpansion(this);
		}
		else if (m_socialPlatformType == Cocos2dxSocial.PLATFORM_GAMECIRCLE)
		{
			m_social = ClassHandler.getCocos2dxSocialGameCircle();
			m_amazonIAPManager = ClassHandler.getAmazonIAPManager(this);
			m_amazonIAPManager.init(this);
		}
		if (m_isSamsung != 0)
		{
			m_samsungIAPManager = ClassHandler.getSamsungIAPManager();
			m_samsungIAPManager.init(this);
		}
		if (m_social != null)
			m_social.onCreate(this);

		NativeLibs.Gate.startLoading(new Runnable()
		{
			@Override
			public void run()
			{
				// Posted from the loader thread in this order, so onDeferredStartup runs after.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onNativeReady();
					}
				});
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onDeferredStartup();
					}
				});
			}
		});
	}

	/** Runs on the UI thread once the native libraries are loaded. */
	protected void onNativeReady()
	{
	}

	/** Posted on the UI thread after onNativeReady, for work that can wait for the first frame. */
	protected void onDeferredStartup()
	{
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (m_social != null)
			m_social.onStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_social != null)
			m_social.onResume(this);
		if (m_googlePlayIAPManager != null)
			m_googlePlayIAPManager.onResume();
		if (m_amazonIAPManager != null)
			m_amazonIAPManager.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (m_social != null)
			m_social.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (m_social != null)
			m_social.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (m_googlePlayIAPManager != null)
			m_googlePlayIAPManager.uninit();
		if (m_samsungIAPManager != null)
			m_samsungIAPManager.uninit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (m_social != null)
			m_social.onActivityResult(requestCode, resultCode, data);
		if (m_samsungIAPManager != null)
			m_samsungIAPManager.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (m_social != null)
			m_social.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
