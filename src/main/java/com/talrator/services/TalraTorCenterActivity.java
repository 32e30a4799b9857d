/*
 * Shows the update prompt inside the layout whose id comes in the "VIEWRESID" extra and, once the
 * user confirms, downloads and installs through the static Updater that AutoUpdate created. Two
 * threads share state through the static DownloadingState (0 idle, 1 downloading, 2 finished) and
 * through the Updater's byte counters: UpgradeThread downloads and then installs, while
 * DisplayProgressThread polls the counters to drive a progress bar. Declining finishes the
 * activity, and onStop cancels the Updater.
 */
package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ProgressBar;

import com.evromex.badland.R;

public class TalraTorCenterActivity extends Activity 
{
	public static TalraTorService Updater = null;	
	public static int DownloadingState = 0;		
	
	private int iViewResID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
       	Log.e("<TalraTor>", "Enter GameService.");    	
        
       	super.onCreate(savedInstanceState);
	
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			// Integer.valueOf throws if the extra is missing or not a number.
			iViewResID = Integer.valueOf(extras.getString("VIEWRESID"));
		}
        
		setContentView(iViewResID);
		
  		AlertDialog alertDialog = new AlertDialog.Builder(TalraTorCenterActivity.this).create();

  		alertDialog.setTitle("更新下载");
  		alertDialog.setMessage("本游戏已有新版本，是否要下载？");
  		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"是", 
  				new DialogInterface.OnClickListener()
  	  	{
  			@Override
  			public void onClick(DialogInterface dialog, int which) 
  			{
  				// We start our threads here after user confirms
  				DownloadingState = 0;
   				// Both threads start together; the progress thread waits until the download thread
   				// has a total size or has finished.
   				new UpgradeThread().start();
   				new DisplayProgressThread().start();
  			}
  	  	});
  		
  	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"否", 
  	    					 	   new DialogInterface.OnClickListener()
  	    {
  	    	public void onClick(DialogInterface dialog, int which)
  	    	{
  	    		DownloadingState = 0;
  	    		TalraTorCenterActivity.this.finish();
  	    	}
  	    });
  	    
  	  	alertDialog.show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return true;
    }
    
    // Cancel the update when the activity stops
    public void onStop()
    {
   		// AsyncTask.cancel sets the cancelled flag that downloadUpgradeApk checks before each
   		// chunk, so leaving the screen stops the download at the next read.
   		Updater.cancel(true);
    	super.onStop();
    }
    
    class DisplayProgressThread extends Thread
    {
		public void run ()
   		{
   			ProgressBar progressBar = findViewById(R.dimen.com_facebook_loginview_compound_drawable_padding);
   			
    		// Wait here until bytes is ready about the package to be downloaded
   			while ( (Updater.TotalBytesNeedToBeDownloaded == 0) && (DownloadingState < 2) );
   		
   			// The first loop ends on a known total or on state 2, which UpgradeThread sets when it
   			// ends.
   			DownloadingState = 0;
   		
   			progressBar.setMax(Updater.TotalBytesNeedToBeDownloaded); 
			
			// Ends when all bytes are counted or when the Updater is cancelled.
			while (Updater.DownloadedUpgradedBytes < Updater.TotalBytesNeedToBeDownloaded )
			{
				progressBar.setProgress(Updater.DownloadedUpgradedBytes);
				     
				if (Updater.isCancelled())
				{
				     Log.e("<TalraTor>", "Download incompleted.");
					 break;
				    	    		
				 }
			 }
		}
    }
	
	class UpgradeThread extends Thread
	{
		public void run ()
		{
			// State 1 marks the download as running; state 2 below releases the progress thread's
			// wait even if no length was ever reported.
			DownloadingState = 1;
			
			if  (Updater.downloadUpgradeApk() && !Updater.isCancelled() )
   			{			   		      		
    		    Updater.installNewApk();
			}
			
			DownloadingState = 2;
		    // Finishes once the installer intent has been started, or right away if the download
		    // failed or was cancelled.
		    TalraTorCenterActivity.this.finish();
		}
	}
}
