/*
 * Logs a Firebase SELECT_CONTENT event when a guide content entry is chosen, with the chosen item
 * as id.
 */
package cat.gencat.mobi.gcu.presentation.analytics.guidecontent;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to log an event when the guide content has been selected
 */
public class GuideContentTrackerImpl implements GuideContentTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public GuideContentTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void selectedGuideContent(String itemSelected) {
        Bundle params = new Bundle();
        // Every tracker here logs the same Firebase event name, so this content type is what
        // separates guide selections from favourites, audio plays and the rest.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, SELECTED_GUIDE_CONTENT);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemSelected);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

}
