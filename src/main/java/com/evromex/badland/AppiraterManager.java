package com.evromex.badland;

import android.content.Context;

import qa.a_2;

/**
 * Passes each rating event straight to a_2 with the same context and count.
 */
public class AppiraterManager implements AppiraterManagerInterface {

    @Override
    public void appLaunched(Context context) {
        a_2.b(context);
    }

    @Override
    public void checkIfConditionsMetAndRate(Context context) {
        a_2.c(context);
    }

    @Override
    public void userDidSignificantEventMultipleTimes(Context context, int numEvents) {
        a_2.f(context, numEvents);
    }

}
