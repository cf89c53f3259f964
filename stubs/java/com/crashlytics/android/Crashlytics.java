// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics): once started,
// uncaught exceptions are written to android.util.Log (tag "Crashlytics") before the previous
// handler gets them.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    @Override
    protected void start(Context context) {
        Log.i(TAG, "crash reporting started");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof Reporter)) Thread.setDefaultUncaughtExceptionHandler(new Reporter(previous));
    }

    private static class Reporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Reporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(TAG, "crash in " + thread.getName(), throwable);
            if (previous != null) previous.uncaughtException(thread, throwable);
        }
    }
}
