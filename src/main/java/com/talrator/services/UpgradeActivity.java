/*
 * Shows the same yes/no update prompt and reports the choice to the activity that started it for a
 * result, as RESULT_OK with a "Result" extra of "y" or "n". It neither downloads nor installs
 * anything.
 */
package com.talrator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.evromex.badland.R;

public class UpgradeActivity extends Activity 
{
	/**
	 * setResult must come before finish() for the caller's onActivityResult to receive the choice.
	 */
	private void returnResult(String result)
	{
		Intent resultIntent = new Intent();

		resultIntent.putExtra("Result", result);

		setResult(RESULT_OK, resultIntent);

		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_friendpickerfragment);
        
  		AlertDialog alertDialog = new AlertDialog.Builder(UpgradeActivity.this).create();

  		alertDialog.setTitle("更新下载");
  		alertDialog.setMessage("本游戏已有新版本，是否要下载？");
  		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"是", 
  				new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// The positive button reports "y" and the negative one reports "n"; the caller has
  				// to act on the result itself.
  				UpgradeActivity.this.returnResult("y");
  				UpgradeActivity.this.finish();
  			}
  		});
  		
  	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"否", 
  	    					 	   new DialogInterface.OnClickListener(){
  	    	public void onClick(DialogInterface dialog, int which){
  	  	        UpgradeActivity.this.returnResult("n");
  	    		UpgradeActivity.this.finish();
  	    	}
  	    });
  	  	alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
