package com.evromex.badland;

import android.content.Context;

import qa.Appirater;

/**
 * Passes each rating event straight to Appirater with the same context and count.
 */
public class AppiraterManager implements AppiraterManagerInterface {

    @Override
    public void appLaunched(Context context) {
        Appirater.appLaunched(context);
    }

    @Override
    public void checkIfConditionsMetAndRate(Context context) {
        Appirater.showRateDialogIfNeeded(context);
    }

    @Override
    public void userDidSignificantEventMultipleTimes(Context context, int numEvents) {
        Appirater.significantEvent(context, numEvents);
    }

}
