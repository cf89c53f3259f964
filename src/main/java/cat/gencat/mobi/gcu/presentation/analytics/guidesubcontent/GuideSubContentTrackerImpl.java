/*
 * Logs a Firebase SELECT_CONTENT event when a guide subcontent entry is chosen, reporting a single
 * entry of the given list as the item id.
 */
package cat.gencat.mobi.gcu.presentation.analytics.guidesubcontent;

import android.os.Bundle;

import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Class used to log an event when the guide subcontent has been selected
 */
public class GuideSubContentTrackerImpl implements GuideSubContentTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public GuideSubContentTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void selectedGuideSubContent(List<String> listValues) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, SELECTED_SUB_CONTENT_GUIDE);
        // Only the entry at ConstantGCU.POSITION_CATALAN is sent; the list must be non-null and
        // longer than that index, or the call throws before anything is logged.
        String catalanTitle = listValues.get(ConstantGCU.POSITION_CATALAN);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, catalanTitle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
