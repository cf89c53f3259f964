/*
 * Holds two string tags, one for exception messages and one for info messages.
 */
package cat.gencat.mobi.gcu.presentation.util.logutils;

/**
 * This class contains the constants for log messages
 *
 */
public class ConstantsLogs {

    public static final String TAG_EXCEPTION = "exception_message";

    public static final String TAG_INFO = "info_message";

}
