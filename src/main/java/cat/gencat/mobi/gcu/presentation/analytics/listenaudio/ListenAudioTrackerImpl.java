/*
 * Logs a Firebase SELECT_CONTENT event each time the audio of an item is played, with LISTEN_AUDIO
 * as the content type.
 */
package cat.gencat.mobi.gcu.presentation.analytics.listenaudio;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to log an event when an audio has been listened.
 */
public class ListenAudioTrackerImpl implements ListenAudioTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public ListenAudioTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void listenAudio(String itemSelected) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, LISTEN_AUDIO);
        // The caller's string is stored unchanged as the item id, so each audio event can be
        // attributed to the item that was played.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemSelected);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
