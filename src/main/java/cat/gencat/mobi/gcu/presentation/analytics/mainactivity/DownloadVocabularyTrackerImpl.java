/*
 * Logs a Firebase SELECT_CONTENT event when a vocabulary download is recorded, carrying only a
 * content type.
 */
package cat.gencat.mobi.gcu.presentation.analytics.mainactivity;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to log an event when the vocabulary download has been done.
 */
public class DownloadVocabularyTrackerImpl implements DownloadVocabularyTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public DownloadVocabularyTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void downloadVocabulary() {
        Bundle params = new Bundle();
        // No item id is added because the method takes no argument, so the DOWNLOAD_VVOCABULARY
        // content type is all that identifies this event.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, DOWNLOAD_VVOCABULARY);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
