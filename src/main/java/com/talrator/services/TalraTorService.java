/*
 * Talks to the update server. isUpdateAvailable fetches a small version file, compares it with the
 * running version and keeps the package file name it lists. downloadUpgradeApk then saves that
 * package in the cache's download folder, undoing a repeating 4-byte XOR when the stream starts
 * with the marker, and installNewApk hands the file to the system installer through a FileProvider
 * URI. isUpdateAvailable must run first because it sets mUpgradeFileName; the public byte counters
 * let other threads show progress.
 */
package com.talrator.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Only the first execute() parameter is read; it selects whether the version check is skipped.
 */
public final class TalraTorService extends AsyncTask<String, Void, Void>
{   

	 private Context mContext;
	 
	 
	 private String mAppID = "horses";
	 private String mClientID  = "mtk";
	 private String mApkFileName = "horses.apk";
	 private String mServerURL = "http://updates.example/";	 
	 private String mUpdateServerPath;
	 private String mVersionServerPath;
		
	 private int iViewID;
	   
	 private String mUpgradeFileName;
	 
	 public float Version = 0.0f;
	 public int DownloadedUpgradedBytes = 0;
	 public int TotalBytesNeedToBeDownloaded = 0;

     // Constructor
     public TalraTorService( Context context,
    		                String serverURL,
    		                String appID,
    		                String clientID,
    		                String apkName,
    		                float  current,
    		                int viewid )
     {
          mContext = context;
          mServerURL = serverURL;

          mAppID = appID;
          mClientID = clientID;         
          mApkFileName = apkName;
    	  Version = current;
    	  iViewID = viewid;
          
    	  // AutoUpdate passes its product id as appID and its vendor id as clientID, so the
    	  // defaults give IGApps/Game/TalraTor/update.htm.
    	  mVersionServerPath = "IGApps/" + mAppID + "/" + mClientID + "/update.htm";
          mUpdateServerPath = "IGApps/" + mAppID + "/" + mClientID + "/";	  
    	  
     }
     
     @Override
     protected Void doInBackground(String... params)
     {
    	 // This path skips isUpdateAvailable, so mUpgradeFileName must already have been set by an
    	 // earlier check on this same object.
    	 if (params[0].compareTo("download and install") == 0)
    	 {  
    		 if (downloadUpgradeApk())
         	 {
    			 // Check if users want to cancel the upgrade
    			 if (isCancelled() == true)
    			 {
    				 Log.e("<TalraTor>", "User cancelled 1.");    				 
    			 }
    			 else
    			 {
    				 installNewApk();
    			 }
         	 }
    	 }
    	 else
    	 {
             // Any other parameter string runs the full chain: check, download, then install if
             // not cancelled.
             if (isUpdateAvailable())
             {
	        	 if (downloadUpgradeApk())
	         	 {
	        		 if (isCancelled() == true)
	    			 {
	    				 Log.e("<TalraTor>", "User cancelled 2.");
	    			 }
	    			 else
	    			 {
	    				 installNewApk();
	    			 }         	 
	         	 }
    		}
    	 }
    	 
    	 return null;
     }
     
     public boolean downloadUpgradeApk() 
     {
         boolean result = false;
         
         // The package sits in the same server folder as the version file, e.g. base URL +
         // IGApps/Game/TalraTor/ + the file name from update.htm.
         String link = mServerURL + mUpdateServerPath + mUpgradeFileName;
         HttpURLConnection con = establishConnection(link);

         Log.e("<TalraTor>", "GameService: Download...");
         
         if (con != null) 
         {
             try 
             {                 
                 // Get input stream from established connection
                 InputStream inputStream = con.getInputStream();

                 // getContentLength returns -1 when the server sends no length.
                 TotalBytesNeedToBeDownloaded = con.getContentLength();
                
                 // mkdir creates only the last level, which is enough because the cache dir
                 // already exists.
                 String filePath = mContext.getCacheDir() + "/download/";
                 
                 File file = new File(filePath);                 
                 if ( !file.exists() )
                 {
                	 file.mkdir();
                 }
                            
                 // try-with-resources closes the file even when a write throws.
                 try (FileOutputStream outputStream = new FileOutputStream(new File(file, mApkFileName)))
                 {                     
                     //Write downloaded upgrade apk to local storage
                     
                     boolean ToDec = true;
                     boolean Encoded = false;
                     
                     int ReadBytes = 0;
                     int dataPtr = 0;
                     // RefKey is kept across chunks so the key cycle continues over read
                     // boundaries: after a first chunk of 1016 payload bytes it is back at 0 (1016
                     // mod 4), and a following 1023-byte chunk leaves it at 3.
                     int RefKey = 0;
                     byte Decrypt[] = new byte[ 1024 ];    
                     byte Key[] = new byte[4];
                     
                     DownloadedUpgradedBytes = 0;
                                          
                     while ((ReadBytes = inputStream.read(Decrypt)) != -1) 
                     {
                    	 // Cancellation is checked once per chunk of up to 1024 bytes, before the
                    	 // chunk is written.
                    	 if (isCancelled() == true) 
                    	 {
                    		 Log.e("<TalraTor>", "User cancelled download.");    	
                    		 inputStream.close();
                    		 con.disconnect();
                    		 return false;
                    	 }                    	 
                    	 
                    	 dataPtr = 0;
                    
                    	 // Encoded packages start with "IGEP" followed by a 4-byte XOR key
                    	 if (( ToDec ) && ( Decrypt[0]=='I' ) && ( Decrypt[1]=='G' ) && ( Decrypt[2]=='E' ) && ( Decrypt[3]=='P' ) )
                    	 {
                                Encoded = true;
                                ToDec = false;                                
                             
                                Log.e("GameService", "Encoded package.");
                            
                                Key[0] = Decrypt[4];
                                Key[1] = Decrypt[5];
                                Key[2] = Decrypt[6];
                                Key[3] = Decrypt[7];
                            
                            // The payload starts after the 4 marker bytes and 4 key bytes; a full
                            // 1024-byte first read leaves 1016 bytes to decode and write.
                            dataPtr = 8;
                            ReadBytes = ReadBytes  - 8;
                        }
                    
                        if (Encoded)
                        {
                        	int i;
                        	for(i=0; i<ReadBytes; i++)
                        	{
                        		// Decoding in place is possible because the source index i+dataPtr
                        		// is never behind the destination index i.
                        		Decrypt[i] = (byte) (Decrypt[i+dataPtr]^Key[RefKey]);
                                
                        		RefKey = RefKey+1;
                                if (RefKey>3)
                                {
                                	RefKey = 0;
                                }
                        	}                     	
                        }                         
                    	                    	
                        outputStream.write(Decrypt, 0, ReadBytes);                        
                        // Counts payload bytes written, which is what the progress bar reads.
                        DownloadedUpgradedBytes = DownloadedUpgradedBytes + ReadBytes;
                    }
                    
                    outputStream.close();
                    result = true;                    
                 } 
                 catch (Exception e) 
                 {
                     Log.e("<TalraTor>","GameService: Failed to write upgrade apk file! " + e.getMessage());
                 }
 
                 //Release resources
                 inputStream.close();                 
             } 
             catch (Exception e) 
             {
                 // On a failed request the first up to 1024 bytes of the server's error body are
                 // added to the log message.
                 try 
                 {
                     InputStream inputStream = con.getErrorStream();
                     
                     byte[] buf = new byte[1024];                     
                     inputStream.read(buf);                    
                     String errStr = new String(buf);
                     inputStream.close();
                     
                     Log.e("<TalraTor>","GameService: Failed to retrieve input stream! " + e.getMessage() + errStr);
                 } 
                 catch (Exception errE) 
                 {
                	 Log.e("<TalraTor>", "GameService: Failed to read error stream! " + errE.getMessage());
                 }
             }       
             //Release resources
             con.disconnect();          
         }
         
         return result;
     }
     
	 /**
	  * Returns null only when the URL or openConnection fails; the caller must check for null
	  * before use.
	  */
	 protected HttpURLConnection establishConnection(String path) 
	 {
		 HttpURLConnection connection = null;
	 
		 try 
		 {
			 // Opens connection
			 URL url = new URL(path); 
			 connection = (HttpURLConnection) url.openConnection(); 
			 
	         connection.setRequestMethod("GET");	
	         connection.connect();		
		 } 
		 catch (Exception e) 
		 {
			 Log.e("<TalraTor>", "TalraTorService:Failed to establish connection: " + e.getMessage());
		 }
	 
		 return connection;
	 }
	 
	 public void installNewApk() 
	 {
		 
		 // Try to install new version of apk
		 Intent newApkIntent= new Intent(Intent.ACTION_VIEW);
		 // The authority must be the package name plus ".provider" and the path must be the same
		 // cache file downloadUpgradeApk wrote; FLAG_GRANT_READ_URI_PERMISSION lets the installer
		 // read it.
		 newApkIntent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(mContext.getCacheDir() + "/download/" + mApkFileName)), "application/vnd.android.package-archive");
		 newApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		 mContext.startActivity(newApkIntent);
		  
	 }
	 
	 //Read the version file from the server and check if there is any upgrade available
	 public boolean isUpdateAvailable() 
	 {
         // status stays false on every failure path, so a network or parse error counts as no
         // update.
         boolean status = false;
         float latest = 0.0f;
		 
         String link = mServerURL + mVersionServerPath;               
         HttpURLConnection con = establishConnection(link);
         
         Log.e("<TalraTor>", "GameService: check upgrade");
         
         if (con != null) 
         {
             try 
             {                 
                 //Get input stream from established connection
                 InputStream inputStream = con.getInputStream();
                 
                 byte[] buf = new byte[1024];
                 
                 // Only one read of up to 1024 bytes is made; the version file must arrive in it.
                 if (inputStream.read(buf) > 0) 
                 {
                     try 
                     {         
                         // The unread part of the buffer stays zero bytes; trim on the name strips
                         // them, since trim removes characters at or below space.
                         String str = new String(buf);

                         // Start with first character after line feed (ascii 0xA)
                         int idx = str.indexOf(0xA);
                       
                         mUpgradeFileName = str.substring(idx + 1).trim();
                         
                         // Ends one character before the line feed, so the version line is
                         // expected to end in CR LF: "1.05\r\nGame.apk" gives idx 5, version
                         // "1.05" and file name "Game.apk". With no line feed idx is -1, substring
                         // throws and the catch below logs it.
                         String vers = str.substring(0, idx - 1);
                         latest =  Float.parseFloat(vers);
                         
                         //Compare versions, upgrade is necessary if the server version is newer
                         if ( Version < latest)
                         {
                        	 status = true;
                         }
                         else
                         {
                        	 status = false;
                         }
                         
                         if (status)
                         {
                        	 Log.e("<TalraTor>", "GameService: Upgrade is available with new version");
                         }
                         else 
                         {                        	 
                        	 Log.e("<TalraTor>", "GameService: Already latest version. No need to update.");
                         }
                     } 
                     catch (Exception e) 
                     {
                    	 Log.e("<TalraTor>", "GameService: Failed to convert version number! " + e.getMessage());
                     }
                 }
                 
                 //Release resources
                 inputStream.close();                 
             } 
             catch (Exception e) 
             {
            	 Log.e("<TalraTor>", "GameService: Failed to retrieve input stream! " + link);
             }
             
             //Release resources
             con.disconnect();
         }
         
         return status;
	 }
	 
}
