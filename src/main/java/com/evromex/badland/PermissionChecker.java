/*
 * Checks one runtime permission chosen by a numeric type and requests it when it is not granted,
 * sometimes showing a dialog first. The target activity is either passed in or the default set by
 * init, and it is kept in the static m_permissionListener, which the dialog handlers read later.
 * Native code enters through JNI_checkPermission, which moves the work to the main thread. The
 * type doubles as the request code, so the activity's permission-result callback can tell the
 * requests apart.
 */
package com.evromex.badland;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import td.Logger;

public class PermissionChecker 
{
	/**
	 * Used when no activity is passed; null until init runs.
	 */
	public static Activity m_defaultPermissionListener = null;
	/**
	 * Chosen by the latest checkAndRequestIfNecessary call; the dialog handlers read it when they
	 * fire, so a later call changes which activity gets their request.
	 */
	public static Activity m_permissionListener = null;
	/**
	 * These type values are also the request codes passed to requestPermissions; any other value
	 * checks nothing.
	 */
	public static final int CHECK_PERMISSION_GET_ACCOUNTS = 1;
	public static final int CHECK_PERMISSION_STORAGE = 2;
	public static final int DOWNLOADER_CHECK_PERMISSION_STORAGE = 3;
	
	/**
	 * Passes null, so the default activity from init is used; type is captured by the Runnable and
	 * must stay effectively final.
	 */
	static void JNI_checkPermission(int type) 
	{
		// Native calls in on its own thread; the request and its dialogs run on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				PermissionChecker.checkAndRequestIfNecessary(type,null);
			}
		});
	}
	
    public static void init(Activity defaultActivity) 
    { 
    	m_defaultPermissionListener = defaultActivity;
    }
    
    /**
     * Returns true only when the permission is already granted. It returns false for an unknown
     * type, when there is no activity, and whenever a request or dialog has been started, so the
     * outcome must come from the permission callback. It builds and shows dialogs, so it has to
     * run on the main thread.
     */
    public static boolean checkAndRequestIfNecessary(final int type, Activity interactiveActivity) 
    { 	
    	final boolean shouldProvideRationale;
    	final String permissionToCheck;
    	
    	// Some permissions need more information for the user -- for example, if the user
    	// already denied this permission previously.
    	
    	if(interactiveActivity != null)
    		m_permissionListener = interactiveActivity;
    	else
    		m_permissionListener = m_defaultPermissionListener;

    	Logger.debug("PermissionChecker","checkAndRequestIfNecessary() - " + type );
    	// Null when init was never called and no activity was passed.
    	if(m_permissionListener == null)
    	{
    		Logger.debug("PermissionChecker", "m_permissionListener == null" );
    		return false;
    	}
    	   	
		switch( type )
    	{
    		case CHECK_PERMISSION_GET_ACCOUNTS:	
    		{
    			permissionToCheck = Manifest.permission.GET_ACCOUNTS;
    			// Check Permission
    			shouldProvideRationale = false;  // no explanation needed, we can request the permission.
    			break;
    		}
    		case CHECK_PERMISSION_STORAGE:
    		{
    			permissionToCheck = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    			// Check Permission
    			shouldProvideRationale = false;  // no explanation needed, we can request the permission.
    			break;
    		}
    		// Checks the same permission as CHECK_PERMISSION_STORAGE; only this type can show
    		// either dialog below.
    		case DOWNLOADER_CHECK_PERMISSION_STORAGE:
    		{	
    			permissionToCheck = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    			// Check Permission
    			shouldProvideRationale = true;  // need explanation
    			break;
    		}
    		// An unknown type gives an empty name, so the method returns false below without
    		// checking anything.
    		default:
    		{
    			permissionToCheck = "";
    			shouldProvideRationale = false;
    			break;
    		}
    	}
		
		if(permissionToCheck.isEmpty())
			return false;
		
		int permissionResult = ContextCompat.checkSelfPermission( m_permissionListener, permissionToCheck);
		// Start Permission Check	
		if( permissionResult != PackageManager.PERMISSION_GRANTED)
		{		
		    // This dialog appears only for the downloader type, and only when the system reports
		    // that a rationale should be shown, which happens after the user has denied the
		    // permission before.
		    if (shouldProvideRationale && ActivityCompat.shouldShowRequestPermissionRationale(m_permissionListener, permissionToCheck))
		    {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(m_permissionListener,
		                android.R.style.Theme_DeviceDefault_Dialog_Alert);
		        
		        String okText = m_permissionListener.getResources().getString(android.R.string.ok);
		        String text = "Storage permission is required to access the downloaded BADLAND resource files. Please allow storage access to continue";
		        builder.setMessage(text);
		        // OK, cancelling the dialog, and the D-pad centre or A button all lead to the same
		        // request; only Back behaves differently.
		        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() 
		            {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which)
		                        {
		                                // Always try to request this permission.
		                                ActivityCompat.requestPermissions( m_permissionListener , new String[]{permissionToCheck}, type);
		                                dialog.dismiss();
		                        }               
		            });                             
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
		            {
		                        @Override
		                        public void onCancel(DialogInterface dialog) 
		                        {
		                                // Always try to request this permission.
		                                ActivityCompat.requestPermissions(m_permissionListener, new String[]{permissionToCheck}, type );
		                                dialog.dismiss();               
		                        }
		            });
		        builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
		            {
		                        @Override
		                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		                        {
		                                // Back dismisses the dialog and finishes the activity
		                                // without a request; returning true stops the dialog's own
		                                // Back handling, which would cancel it and so trigger a
		                                // request. Other keys return false and keep their default
		                                // handling.
		                                switch( keyCode )
		                                {
		                                case KeyEvent.KEYCODE_BACK:
		                                	dialog.dismiss();
		                                	m_permissionListener.finish();
			                                return true;
		                                case KeyEvent.KEYCODE_DPAD_CENTER:
		                                case KeyEvent.KEYCODE_BUTTON_A:
		                                {
		                                	// do the same as for the OnCancelListener
			                                ActivityCompat.requestPermissions(m_permissionListener, new String[]{permissionToCheck} ,type);
			                                dialog.dismiss();
			                                return true;
		                                }
		                                default:
			                                return false;
		                                }
		                        }               
		            });
		        builder.show();
		    } 
		    else if( type == DOWNLOADER_CHECK_PERMISSION_STORAGE )
		    {		    	 
		    	// Reached for the downloader type when no rationale is due, such as on the first
		    	// request or after the user chose not to be asked again; it shows a dialog with
		    	// install wording and the same button and key handling.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(m_permissionListener,
	                android.R.style.Theme_DeviceDefault_Dialog_Alert);
		    	m_permissionListener.getPackageName();
		    	String okText = m_permissionListener.getResources().getString(android.R.string.ok);
		    	String text = "Storage permission is required to install BADLAND. Please allow storage access to continue";
		    	builder.setMessage(text);
		    	builder.setPositiveButton(okText, new DialogInterface.OnClickListener() 
			    {
			                @Override
			                public void onClick(DialogInterface dialog, int which)
			                {
			                        // Always try to request this permission.
			                        ActivityCompat.requestPermissions( m_permissionListener , new String[]{permissionToCheck}, type);
			                        dialog.dismiss();
			                }               
			    });                             
			    builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
			    {
			                @Override
			                public void onCancel(DialogInterface dialog) 
			                {
			                        // Always try to request this permission.
			                        ActivityCompat.requestPermissions( m_permissionListener, new String[]{permissionToCheck}, type );
			                        dialog.dismiss();               
			                }
			    });
			    builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
			    {
			                @Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			                {
			                        switch( keyCode )
			                        {
			                        case KeyEvent.KEYCODE_BACK:
			                        	dialog.dismiss();
			                        	m_permissionListener.finish();
			                            return true;
			                        case KeyEvent.KEYCODE_DPAD_CENTER:
			                        case KeyEvent.KEYCODE_BUTTON_A:
			                        {
			                        	// do the same as for the OnCancelListener
			                            ActivityCompat.requestPermissions( m_permissionListener, new String[]{permissionToCheck} ,type);
			                            dialog.dismiss();
			                            return true;
			                        }
			                        default:
			                            return false;
			                        }
			                }               
			    });
			   builder.show();
		    }
		    else 
		    {
		    	// GET_ACCOUNTS and the plain storage type are requested straight away, with no
		    	// dialog.
		    	ActivityCompat.requestPermissions( m_permissionListener, new String[]{permissionToCheck}, type );
		    }
		    // Not granted yet; the result of the request arrives via the permission callback
			return false;
		}
		else
		{
			// Already granted, so there is no dialog and no request.
			return true;
		}  
    }
}
