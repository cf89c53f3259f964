/*
 * Reports an activity's current screen to Firebase under the label of the given ScreenNames value.
 */
package cat.gencat.mobi.gcu.presentation.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ScreenTrackerImpl implements ScreenTracker {

    private FirebaseAnalytics firebaseAnalytics;

    ScreenTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void setCurrentScreen(Activity activity, ScreenNames screenNames) {
        // NOT_TRACKED_SCREEN returns without any Firebase call; a null argument passes this check
        // and then throws NullPointerException in getScreenName.
        if (screenNames != ScreenNames.NOT_TRACKED_SCREEN) {
            String screenName = screenNames.getScreenName();
            // Passing null leaves the screen class override unset.
            firebaseAnalytics.setCurrentScreen(activity, screenName, null);
        }
    }
}
