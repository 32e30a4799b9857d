/*
 * Runs a Cocos2d-x game activity. It loads its native libraries when the class loads and forwards
 * create, start and stop events to an analytics manager when one exists. It also keeps a static
 * reference to the running activity. The static JNI_openSupportSite uses that reference to post a
 * confirm dialog to the UI thread, and confirming opens one of two support pages chosen by the
 * given id.
 */
package jp.ixrono.badland.bu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evromex.badland.ClassHandler;
import com.evromex.badland.FlurryManagerInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Badland extends Cocos2dxActivity{

	/**
	 * Obtained once per activity instance from ClassHandler and may be null, so each lifecycle
	 * forward checks it first.
	 */
	FlurryManagerInterface m_flurryManager = ClassHandler.getFlurryManagerInterface();
	
	static{
	    // Runs once before any instance exists, loading the game library after the two others.
	    Log.e("LVLDL", "LOAD LIBS");
	    System.loadLibrary("fmodex");
	    System.loadLibrary("fmodevent");
	    System.loadLibrary("badland");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// Stored after super.onCreate so the static method can reach the activity;
		// JNI_openSupportSite needs this to have run, or m_instance is still null.
		m_instance=this;
		if(m_flurryManager != null) {
			m_flurryManager.onCreate(this);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();        
	}
	
	@Override
	public void onStart() {
		super.onStart();
		    if(m_flurryManager != null) {
		    	m_flurryManager.onStart(this);
		    }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		    if(m_flurryManager != null) {
				m_flurryManager.onStop(this);
			}
	}
	
    /**appliction instance*/
    static Activity m_instance=null;
    /**
     * API level from which the dialog gets the device-default dark theme instead of the plain
     * builder.
     */
    public final static int ICE_CREAM_SANDWICH = 14;
    public static void JNI_openSupportSite(final int siteId) {

    	// The method may be called from any thread, so all dialog work is posted to the UI thread.
    	m_instance.runOnUiThread(
        		new Runnable(){
        			public void run(){
                		try{

                			AlertDialog.Builder alert;
                    		if ( Build.VERSION.SDK_INT >= ICE_CREAM_SANDWICH ) {
                    		    alert = new AlertDialog.Builder(m_instance, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    		}
                    		else{
                    		    alert = new AlertDialog.Builder(m_instance);
                    		}
                            alert.setMessage("auスマートパスサービス外のサイトへ遷移します。");
                            alert.setPositiveButton("サイトへ", 
                            	new DialogInterface.OnClickListener() {
     
                                    // OK ボタンクリック処理
                                    public void onClick(DialogInterface dialog, int which) {
             
                    					// An id of 2 opens the contact page; 1 and any other value
                    					// open the help page.
                    					switch (siteId) {
                    				        case 1:
                    							Cocos2dxHelper.JNI_openUrl("http://www.publisher.example/sp/badland/help/?app=jp.ixrono.badland.bu");
                    				        	break;
                    				        case 2:
                    							Cocos2dxHelper.JNI_openUrl("http://www.publisher.example/sp/#toiawase?app=jp.ixrono.badland.bu");
                    				        	break;
                    				        default:
                    							Cocos2dxHelper.JNI_openUrl("http://www.publisher.example/sp/badland/help/?app=jp.ixrono.badland.bu");
                    				        	break;
                    					}
                    					
                            			dialog.dismiss();
                                    }
                                });
                                             
                                // NG ボタン
                                alert.setNegativeButton("戻る", 
                                    new DialogInterface.OnClickListener() {
     
                                        // NG ボタンクリック処理
                                        public void onClick(DialogInterface dialog, int which) {
                                        	// The cancel button only closes the dialog and opens
                                        	// nothing.
                                        	dialog.dismiss();
                                        }
                                    });
                             
                                // 表示
                                alert.show();
                			
                		} catch(Exception e){
                		}
        			}
        		}
                );
	}
	
}
