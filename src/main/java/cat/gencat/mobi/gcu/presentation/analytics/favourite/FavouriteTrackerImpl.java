/*
 * Logs a Firebase SELECT_CONTENT event each time an item is marked as favourite, tagged with the
 * SET_FAVOURITE content type.
 */
package cat.gencat.mobi.gcu.presentation.analytics.favourite;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to log an event when a favourite has been set
 */
public class FavouriteTrackerImpl implements FavouriteTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public FavouriteTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void setFavourite(String itemSelected) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, SET_FAVOURITE);
        // The caller's string is stored unchanged as the item id; the content type alone tells
        // this event apart from the other SELECT_CONTENT events.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemSelected);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
