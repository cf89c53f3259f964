// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics): reports nothing,
// it only logs (tag "Crashlytics") that Fabric started it.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    protected void start(Context context) {
        Log.i("Crashlytics", "crash reporting started");
    }
}
