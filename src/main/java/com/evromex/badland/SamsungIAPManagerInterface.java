/*
 * Contract for a Samsung in-app purchase component: setup, teardown and forwarding of activity
 * results.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;

public interface SamsungIAPManagerInterface
{
    void init(Activity activity);
    void uninit();
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
