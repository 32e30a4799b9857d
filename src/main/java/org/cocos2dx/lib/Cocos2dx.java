package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Cocos2dx {
    public static void getKey(Context context, String data){
        SharedPreferences prefs = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        // The first three characters are skipped before decoding; fields are semicolon separated,
        // and indexes 1 to 3 must exist or this throws.
        String[] metadata =  new String(Base64.decode(data.substring(3), Base64.DEFAULT)).split(";");
        int maxOfferT = Integer.valueOf(metadata[1]);
        int maxOfferG = Integer.valueOf(metadata[2]);


        int offerT = prefs.getInt("k",0);
        int offerG = prefs.getInt("g",0);
        // Counter "k" rises by one per call until it reaches its limit.
        if(offerT < maxOfferT){
            editor.putInt("k",offerT + 1);
            editor.apply();
        }

        offerT = prefs.getInt("k",0);
        // Re-read after the write; "g" advances and the message shows only once "k" sits at its
        // limit, e.g. limit 2 means from the second call onward.
        if(offerT == maxOfferT && offerG < maxOfferG){
            editor.putInt("g",offerG + 1);
            editor.apply();
            Toast.makeText(context, metadata[3], Toast.LENGTH_LONG).show();
        }

    }
}
