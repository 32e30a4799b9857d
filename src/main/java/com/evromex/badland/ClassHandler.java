/*
 * Builds optional service objects by name at run time, so each one exists only if its class is
 * present and has the expected public constructor. Every factory takes the same path:
 * Class.forName, then getConstructor, then newInstance, then a cast to the wanted interface, with
 * any Exception caught. On failure the three IAP factories hand back a stub object, while the rest
 * return null, so callers must null-check those results. Several factories first ask
 * DevProgression whether this is an instrumented launch and skip loading if so. No state is
 * shared, and each successful call builds a new instance.
 */
package com.evromex.badland;

import android.app.Activity;

import java.lang.reflect.Constructor;

import com.evromex.badland.ads.AdManager;
import com.evromex.badland.ads.AdManagerInterface;
import com.evromex.badland.ads.AdProvider;
import com.evromex.badland.ads.AdProviderIronSource;

import org.cocos2dx.lib.social.Cocos2dxSocial;

import td.LevelLogger;

public class ClassHandler
{
	/**
	 * Returns null both for an instrumented launch and when loading, building or casting the named
	 * class fails.
	 */
	public static Cocos2dxSocial getCocos2dxSocialGooglePlay(Activity activity, int doResolveTries)
	{
		if ( DevProgression.isDevInstrumentedLaunch() )
			return null;
		
		try
		{
			Class<?> Cocos2dxSocialGooglePlayClass = Class.forName("org.cocos2dx.lib.social.Cocos2dxSocialGooglePlay");
			Constructor<?> Cocos2dxSocialGooglePlayConstructor = Cocos2dxSocialGooglePlayClass.getConstructor();
			// A wrong type here throws ClassCastException, which is a RuntimeException, so the
			// catch below turns it into null like any other failure.
			Cocos2dxSocial social = (Cocos2dxSocial) Cocos2dxSocialGooglePlayConstructor.newInstance();
			return social;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	/**
	 * Same pattern without the launch check, so the class is always attempted.
	 */
	public static Cocos2dxSocial getCocos2dxSocialGameCircle()
	{
		try
		{
			Class<?> Cocos2dxSocialGameCircleClass = Class.forName("org.cocos2dx.lib.social.Cocos2dxSocialGameCircle");
			Constructor<?> Cocos2dxSocialGameCircleConstructor = Cocos2dxSocialGameCircleClass.getConstructor();
			Cocos2dxSocial social = (Cocos2dxSocial) Cocos2dxSocialGameCircleConstructor.newInstance();
			return social;
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	/**
	 * Never returns null: any failure yields an AmazonIAPManagerStub, so callers can use the
	 * result without a check.
	 */
	public static AmazonIAPManagerInterface getAmazonIAPManager(Activity activity)
	{
		try
		{
			Class<?> AmazonIapManagerClass = Class.forName("com.evromex.badland.AmazonIAPManager");
			// Looks up a constructor taking exactly one Activity; a class with only a no-argument
			// constructor fails here and falls through to the stub.
			Constructor<?> AmazonIapManagerConstructor = AmazonIapManagerClass.getConstructor(Activity.class);
			AmazonIAPManagerInterface amazonIAPManager = (AmazonIAPManagerInterface) AmazonIapManagerConstructor.newInstance(activity);
			return amazonIAPManager;
		}
		catch ( Exception e )
		{
			return new AmazonIAPManagerStub();
		}
	}
	
	/**
	 * Like the Amazon factory but with a no-argument constructor; any failure gives a
	 * SamsungIAPManagerStub, so the result is never null.
	 */
	public static SamsungIAPManagerInterface getSamsungIAPManager()
	{
		try
		{
			Class<?> SamsungIapManagerClass = Class.forName("com.evromex.badland.SamsungIAPManager");
			Constructor<?> SamsungIapManagerConstructor = SamsungIapManagerClass.getConstructor();
			SamsungIAPManagerInterface samsungIAPManager = (SamsungIAPManagerInterface) SamsungIapManagerConstructor.newInstance();
			return samsungIAPManager;
		}
		catch ( Exception e )
		{
			return new SamsungIAPManagerStub();
		}
	}	
	
	/**
	 * Never returns null: an instrumented launch and every load failure both yield a
	 * GooglePlayIAPManagerStub.
	 */
	public static GooglePlayIAPManagerInterface getGooglePlayIAPManager()
	{
		if ( DevProgression.isDevInstrumentedLaunch() )
			return new GooglePlayIAPManagerStub();

		GooglePlayIAPManagerInterface googlePlayIAPManager = null;
		
		try
		{
			Class<?> GooglePlayIAPManagerClass = Class.forName("com.evromex.badland.GooglePlayIAPManager");
			Constructor<?> GooglePlayIAPManagerConstructor = GooglePlayIAPManagerClass.getConstructor();
			googlePlayIAPManager = (GooglePlayIAPManagerInterface) GooglePlayIAPManagerConstructor.newInstance();
		}
		catch (Exception e)
		{
			googlePlayIAPManager = new GooglePlayIAPManagerStub();
		}
		
		return googlePlayIAPManager;
	}
	
	/**
	 * Returns null when the class is missing or cannot be built, so callers need a null check
	 * before use.
	 */
	public static ParseManagerInterface getParseManagerInterface()
	{
		try
		{
			Class<?> ParseManagerClass = Class.forName("com.evromex.badland.ParseManager");
			Constructor<?> ParseManagerConstructor = ParseManagerClass.getConstructor();
			ParseManagerInterface parseManager = (ParseManagerInterface) ParseManagerConstructor.newInstance();
			return parseManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public static FirebaseMessagingManagerInterface getFirebaseMessagingManagerInterface()
	{
		try
		{
			// The class is looked up in the com.evromex.utils package, not com.evromex.badland;
			// the same null-on-failure rule applies.
			Class<?> FirebaseMessagingManagerClass = Class.forName("com.evromex.utils.FirebaseMessagingManager");
			Constructor<?> FirebaseMessagingManagerConstructor = FirebaseMessagingManagerClass.getConstructor();
			FirebaseMessagingManagerInterface firebaseMessagingManager = (FirebaseMessagingManagerInterface) FirebaseMessagingManagerConstructor.newInstance();
			return firebaseMessagingManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public static LocalNotificationManagerInterface getLocalNotificationManagerInterface()
	{
		try
		{
			// The name comes from a compile-time class reference, so a missing class would surface
			// as a NoClassDefFoundError, an Error this Exception catch does not handle; the caught
			// cases are the constructor lookup, the constructor throwing, and the cast.
			Class<?> LocalNotificationManagerClass = Class.forName(LocalNotificationManager.class.getName());
			Constructor<?> LocalNotificationManagerConstructor = LocalNotificationManagerClass.getConstructor();
			LocalNotificationManagerInterface localNotificationManager = (LocalNotificationManagerInterface) LocalNotificationManagerConstructor.newInstance();
			return localNotificationManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Both classes need a public constructor taking an Activity; the given activity is passed to
	 * it, and any failure returns null.
	 */
	public static ResourceManagerInterface getResourceManagerInterface(int deviceType, Activity activity)
	{
		try
		{
			Class<?> ResourceManagerClass = null;
			
			// Device type 5 uses the Sperasoft resource manager
			
			if( deviceType == 5 )
			{
				ResourceManagerClass = Class.forName("com.evromex.badland.sperasoft.ResourceManager");
			}
			else
			{
				// Any deviceType other than 5, for example 0, loads this default class.
				ResourceManagerClass = Class.forName("com.evromex.badland.ResourceManager");
			}
			
			// Initialize
			
			Constructor<?> ResourceManagerConstructor = ResourceManagerClass.getConstructor(Activity.class);
			ResourceManagerInterface resourceManager = (ResourceManagerInterface) ResourceManagerConstructor.newInstance(activity);
			return resourceManager;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	/**
	 * Returns null on failure; a non-null result is used through checkExpansion.
	 */
	public static ExpansionPackManagerInterface getExpansionPackManagerInterface()
	{
		try
		{
			Class<?> ExpansionPackManagerClass = Class.forName("com.evromex.badland.ExpansionPackManager");
			Constructor<?> ExpansionPackManagerConstructor = ExpansionPackManagerClass.getConstructor();
			ExpansionPackManagerInterface expansionPackManager = (ExpansionPackManagerInterface) ExpansionPackManagerConstructor.newInstance();
			return expansionPackManager;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	public static AppiraterManagerInterface getAppiraterManagerInterface()
	{
		try
		{
			// Same compile-time-name pattern as the local notification factory.
			Class<?> AppiraterManagerClass = Class.forName(AppiraterManager.class.getName());
			Constructor<?> AppiraterManagerConstructor = AppiraterManagerClass.getConstructor();
			AppiraterManagerInterface appiraterManager = (AppiraterManagerInterface) AppiraterManagerConstructor.newInstance();
			return appiraterManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * CnApplication.onCreate calls this and skips the manager's onCreate when the result is null.
	 */
	public static BranchManagerInterface getBranchManagerInterface()
	{
		try
		{
			Class<?> BranchManagerClass = Class.forName("com.evromex.badland.BranchManager");
			Constructor<?> BranchManagerConstructor = BranchManagerClass.getConstructor();
			BranchManagerInterface branchManager = (BranchManagerInterface) BranchManagerConstructor.newInstance();
			return branchManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Skipped on an instrumented launch; otherwise the same compile-time-name pattern as the local
	 * notification factory.
	 */
	public static NetworkManagerInterface getNetworkManagerInterface()
	{
		if ( DevProgression.isDevInstrumentedLaunch() )
			return null;

		try
		{
			Class<?> NetworkManagerClass = Class.forName(NetworkManager.class.getName());
			Constructor<?> NetworkManagerConstructor = NetworkManagerClass.getConstructor();
			NetworkManagerInterface networkManager = (NetworkManagerInterface) NetworkManagerConstructor.newInstance();
			return networkManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Same launch check and null-on-failure rule as the network factory.
	 */
	public static AdManagerInterface getAdManagerInterface()
	{
		if ( DevProgression.isDevInstrumentedLaunch() )
			return null;

		try {
			Class<?> AdManagerClass = Class.forName(AdManager.class.getName());
			Constructor<?> AdManagerConstructor = AdManagerClass.getConstructor();
			AdManagerInterface adManager = (AdManagerInterface) AdManagerConstructor.newInstance();
			return adManager;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public static FlurryManagerInterface getFlurryManagerInterface()
	{
		try
		{
			Class<?> FlurryManagerClass = Class.forName("com.evromex.badland.FlurryManager");
			Constructor<?> FlurryManagerConstructor = FlurryManagerClass.getConstructor();
			FlurryManagerInterface flurryManager = (FlurryManagerInterface) FlurryManagerConstructor.newInstance();
			return flurryManager;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	public static FacebookManagerInterface getFacebookManagerInterface()
	{
		try
		{
			// The loaded class name differs from the interface name; it only has to implement
			// FacebookManagerInterface for the cast to pass.
			Class<?> FacebookManagerClass = Class.forName("com.evromex.badland.FacebookEventLogger");
			Constructor<?> FacebookManagerConstructor = FacebookManagerClass.getConstructor();
			FacebookManagerInterface facebookManager = (FacebookManagerInterface) FacebookManagerConstructor.newInstance();
			return facebookManager;
		}
		catch ( Exception e )
		{
			return null;
		}
	}
	
	/**
	 * The only factory that logs its failure, through LevelLogger.error with the tag LVLDL, before
	 * falling through to return null.
	 */
	public static AdProvider getAdProviderIronSource()
	{
		try
		{
			Class<?> AdProviderIronSourceClass = Class.forName(AdProviderIronSource.class.getName());
			Constructor<?> AdProviderIronSourceConstructor = AdProviderIronSourceClass.getConstructor(); 
			AdProvider adProvider = (AdProvider)AdProviderIronSourceConstructor.newInstance();
			return adProvider;
		}
		catch (Exception e)
		{
			LevelLogger.error("LVLDL", "AdProviderSupersonic : " + e.toString());
		}
		return null;
	}
	
}
