package cat.gencat.mobi.gcu.presentation.util.logutils;

import android.util.Log;

import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;

/**
 * Writes to the Android log only when ConstantGCU.LOGS_ENABLED; a null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String message) {
        if (ConstantGCU.LOGS_ENABLED) Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (ConstantGCU.LOGS_ENABLED) Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (ConstantGCU.LOGS_ENABLED) Log.e(tag, String.valueOf(message));
    }
}
