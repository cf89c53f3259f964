/*
 * Logs a Firebase SELECT_CONTENT event when a vocabulary search is recorded, with
 * SEARCH_VOCABULARY as its only parameter.
 */
package cat.gencat.mobi.gcu.presentation.analytics.search;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to log an event when the vocabulary has been searched
 */
public class SearchTrackerImpl implements SearchTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public SearchTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void searchVocabulary() {
        Bundle params = new Bundle();
        // The search text is not reported, so every call logs an identical event and only the
        // number of searches can be counted.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, SEARCH_VOCABULARY);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
