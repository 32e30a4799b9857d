/*
 * Decides at startup whether to look for a newer build and, if so, schedules a background check
 * that can prompt the user. onCreate stores the caller's ids and version, then passes three gates
 * in order: the first-run timestamp "FTR" and the last-check time "Previous" in the "TalraTor"
 * shared preferences, then the network type. Only when all three pass does DoUpdate build the
 * shared TalraTorService in TalraTorCenterActivity.Updater and schedule UpgradeTask five seconds
 * later. The task re-checks the network, asks the server for a newer version and opens
 * TalraTorCenterActivity. Debug mode turns the waiting periods from days into minutes.
 */
package com.talrator.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public final class AutoUpdate
{
	// Public
    public static boolean Upgrading = false;
   
	TalraTorService gameService;
	
	// Private
	private Context	mContext = null;	
	/**
	 * Layout resource id handed on to TalraTorCenterActivity; zero makes onCreate return false
	 * before anything else happens.
	 */
	private int 	iUpdateViewID = 0;
	/**
	 * Besides logging, this flag sets the waits: one minute instead of 90 days since first run,
	 * and two minutes instead of a week since the last scheduled check.
	 */
	private boolean bDebugMode = false;
	
	// Debug & Developing Mode
	String _VendorID = "TalraTor";
	String _ProductID = "Game"; 
	String _APKName = "Test.apk";
	float  _fVer = 0.99f;

    /**
     * java.util.Timer rejects a TimerTask that was already scheduled, and mUpgradetask is a single
     * instance, so DoUpdate can schedule only once per AutoUpdate object.
     */
    Timer mUpgradeTaskTimer = new Timer();
	SharedPreferences prefs=null;
	UpgradeTask mUpgradetask = new UpgradeTask();
	
	public AutoUpdate()
	{
			bDebugMode = false;
	}
		
	public AutoUpdate(boolean bDebug)
	{
		bDebugMode = bDebug;
	}	
	
	/**
	 * The server base URL comes from the "autoupdate.server" system property, with a default.
	 * "Previous" is written when the check is scheduled, not when it succeeds, so the one-week gap
	 * counts from scheduling even if the check later finds nothing.
	 */
	private void DoUpdate()
	{
		TalraTorCenterActivity.Updater = new TalraTorService(mContext, System.getProperty("autoupdate.server", "http://updates.example/"), _ProductID, _VendorID, _APKName, _fVer, iUpdateViewID);
		mUpgradetask.setUpdater(TalraTorCenterActivity.Updater);

		// Check for an upgrade after five seconds
		mUpgradeTaskTimer.schedule(mUpgradetask, 5000);

        // Store previous update time
		prefs = mContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Previous",Long.toString( System.currentTimeMillis() ));
	    editor.commit();				  
	}
	   
	private void setUpdater(TalraTorService Updater)
	{
		gameService = Updater;
	}
	   
	/**
	 * Returns true only for a connected Wi-Fi network; a mobile connection gives false whether or
	 * not it is roaming, because state is never set true in that branch.
	 */
	public boolean isFastInternetConnection() 
	{		
		boolean state = false;
			
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        
        if (info != null && info.isConnected()) 
        {
            if(info.getType() == ConnectivityManager.TYPE_WIFI)
            {
            	state = true;
            	if (bDebugMode)
            		Log.e("<TalraTor>", "Wifi detected.");
            }
            else if( info.isRoaming() )
            {
            	// Disable update when it's roaming 
            	state = false;
            	if (bDebugMode)
            		Log.e("<TalraTor>", "Roaming detected.");
            }
        }
        else
        {
        	state = false;
			Log.e("<TalraTor>", "Network is not available.");
        }

		return state;
	}
	
	/**
	 * Returns false for a zero view id or null context, true for every skip path, and false again
	 * when DoUpdate is actually reached, since bRet is never changed.
	 */
	public boolean onCreate(Context context,
			                int viewID, 
			                String vendor, 
			                String product, 
			                String myExecutable, 
			                float version)
	{
		boolean	bRet = false;
	   
		mContext  = context;
		iUpdateViewID = viewID;
		_VendorID = vendor;
		_ProductID = product;
		_APKName = myExecutable;
		_fVer = version;		
		
		if ((iUpdateViewID == 0) || (mContext == null))
		{
			if (bDebugMode)
				Log.e("<TalraTor>", "<AutoUpdate.onCreate> invalid null parameters.");
			return bRet;
		}
		
		// Check time
		long CurrTime = System.currentTimeMillis();		
				
		prefs = mContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
		// The timestamp is stored as a string of milliseconds; Long.valueOf throws
		// NumberFormatException if the stored value is not numeric.
		Long FTR = Long.valueOf(prefs.getString("FTR", "-1")) ;
		
		// First time execution
		if( FTR == -1 )
		{
			if (bDebugMode)
				Log.e("TalraTor" , "First time run, no upate");
			
			// On the very first run only the current time is recorded and nothing is checked, so
			// the earliest check comes 90 days later (one minute in debug).
			prefs = mContext.getSharedPreferences("TalraTor", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("FTR",Long.toString(CurrTime));
		    editor.commit();
		    
		    return true;		    
		}
		
		if (bDebugMode)
			Log.e("TalraTor" , "compare time");

		// Integer division truncates at each step: 89 days and 23 hours gives 2159 hours, still
		// below the 2160 limit, so that run skips too.
		long TimeDiffS = (CurrTime - FTR)/1000;
		long TimeDiffM = TimeDiffS/60;
		long TimeDiffH = TimeDiffM/60;
		
		if (bDebugMode)
		{
			if ( TimeDiffM < 1 )  
			{
				 if (bDebugMode)
					 Log.e("TalraTor" , "Time difference too close, no upate " +  Long.toString(TimeDiffM));
				 return true;  
			}
		}
		else
		{
			// 90*24 = 2160 hours, i.e. 90 days since the first recorded run.
			if ( TimeDiffH < 90*24 )  // too close to last execution
			{
				 if (bDebugMode)
					Log.e("TalraTor" , "Time difference too close, no upate " + Long.toString(TimeDiffH));
				return true;  
			}
		}

	    // The default -1 means no check was ever scheduled, so the weekly gap test is skipped.
	    Long LastUpdate = Long.valueOf(prefs.getString("Previous", "-1")) ;
	    
	    if( LastUpdate > 0  )
	    {	
			 if (bDebugMode)
		         Log.i("TalraTor","Check time difference between last update");

	   	     long TimeDiffS2 = (CurrTime - LastUpdate)/1000;
	   	  	 long TimeDiffM2 = TimeDiffS2/60;
	   		
	   		 if (bDebugMode)
	   		 {	
		   		 if ( TimeDiffM2 < 2 )  // two minutes from last update ; // too close to last download
			   	 { 
			   		 Log.e("TalraTor" , "Time difference from last update too close, no upate"+ Long.toString(TimeDiffM2));
			   		 return true;
				 }
	   		 }
	   		 else
	   		 {
		   		 // 7*24*60 = 10080 minutes, one week since the last scheduled check.
		   		 if (TimeDiffM2 < 7*24*60 )
			   	 {
			   		Log.e("TalraTor" , "Time difference from last update too close, no upate"+ Long.toString(TimeDiffM2));
			   		return true;
				 }			   	 
	   		 }
	   		 if (bDebugMode)
	   			 Log.e("TalraTor" , "Ok to update!");
	     }
	     else
	     {
	    	 if (bDebugMode)
	    		 Log.e("TalraTor" , "First time ok to update!");
	     }
	    
	    // Without Wi-Fi it returns true and nothing is scheduled or written, so the next launch
	    // tries again.
	    boolean needDownload = isFastInternetConnection();
	    if (needDownload != true)
	    	return true;

	    DoUpdate();
		    	
		return bRet;
	}
	
	/**
	 * Only the static reference is cleared; an already scheduled UpgradeTask keeps its own updr
	 * reference and can still run.
	 */
	public void onRelease()
	{
		TalraTorCenterActivity.Updater = null;
	}
	

    /**
     * Runs on the Timer's own background thread, so the network call in isUpdateAvailable stays
     * off the UI thread.
     */
    class UpgradeTask extends TimerTask 
    {
         TalraTorService updr;
	     
    	 public void setUpdater( TalraTorService in ) { updr = in; }
    
         /**
          * Gives the same answer as the outer method, true only for connected non-roaming Wi-Fi,
          * but tests roaming first.
          */
         public boolean isFastInternetConnection()
         {
                boolean state = false;
       		
   			ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            
            if (info != null && info.isConnected()) 
            {
                if(info.isRoaming())
                {
                   	// Disable update when it's roaming	
                	if (bDebugMode)
    					Log.e("<TalraTor>", "Roaming detected.");
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIFI) 
                {
                    state = true;
                    if (bDebugMode)
    	           		Log.e("<TalraTor>", "Wifi detected.");
                }	
            }
            else
            {
                if (bDebugMode)
                    Log.e("<TalraTor>", "Network is not available.");
            }
                
    		return state;
         }
         
         @Override
         public void run() 
         {
           	if (bDebugMode)
           		Log.e("<TalraTor>", "Enter GameService.");

           	// Upgrading is only ever set to true, at the next step, so once an update has been
           	// offered no further prompt is shown in this process.
           	if ( (isFastInternetConnection()) && (Upgrading == false) )
           	{
           		if (updr.isUpdateAvailable())
           		{
           			Upgrading = true;
           		
           	        Intent upgradeIntent = new Intent(mContext, TalraTorCenterActivity.class);
           			// FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity
           			// context.
           			upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
           			// Passed as a string because TalraTorCenterActivity reads it with getString
           			// and parses it back to an int.
           			upgradeIntent.putExtra("VIEWRESID", Integer.toString(iUpdateViewID));

           			Log.i("<TalraTor>", "Ready to perform game service.");
       					
           			try
	           		{
       					mContext.startActivity(upgradeIntent);

           				if (bDebugMode)
                			Log.e("<TalraTor>", "User dialog started.");
	           		}
	           		catch (Exception e)
	           		{
           				if (bDebugMode)
               				Log.e("<TalraTor>", e.getMessage());
	           		}
           		}
           	}
         }
    }
}
