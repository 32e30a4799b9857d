/*
 * Do-nothing implementation of the Samsung in-app purchase contract. Each method ignores its
 * arguments and returns at once, so it holds no state.
 */
package com.evromex.badland;

import android.app.Activity;
import android.content.Intent;

public class SamsungIAPManagerStub implements SamsungIAPManagerInterface
{
    @Override
    public void init(Activity activity)
    {
        /* stub */
    }

    @Override
    public void uninit()
    {
        /* stub */
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        /* stub */
    }
}
