/*
 * Reports guide downloads to Firebase Analytics, turning each call into one select-content event.
 */
package cat.gencat.mobi.gcu.presentation.analytics.settings;

import android.os.Bundle;

import cat.gencat.mobi.gcu.domain.model.LanguageLocal;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsLanguageTrackerImpl implements SettingsLanguageTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public SettingsLanguageTrackerImpl(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void downloadedActiveGuide(LanguageLocal languageLocal) {
        // The content type is always the active-guide label and the item id is the guide's
        // language title, so events differ only by language; languageLocal must not be null.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ACTIVE_GUIDE_DOWNLOADED);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, languageLocal.getTitleLanguage());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

}
