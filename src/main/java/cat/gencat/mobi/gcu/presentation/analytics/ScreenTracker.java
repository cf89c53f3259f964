/*
 * Contract for reporting which screen an activity is currently showing.
 */
package cat.gencat.mobi.gcu.presentation.analytics;

import android.app.Activity;

public interface ScreenTracker {
    void setCurrentScreen(Activity activity, ScreenNames screenNames);
}
