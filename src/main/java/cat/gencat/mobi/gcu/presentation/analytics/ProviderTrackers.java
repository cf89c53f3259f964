/*
 * Builds and caches one Firebase event tracker of each kind on demand, all sharing a single
 * FirebaseAnalytics instance obtained from the stored Context. Each provide method checks its own
 * field, creates the implementation on first call by passing it getFirebaseAnalytics(), and
 * returns that same object on every later call. getFirebaseAnalytics in turn looks up the instance
 * only the first time any tracker is created, so no Firebase lookup happens until a tracker is
 * first requested. Callers hold just this object and ask it for trackers as they need them.
 */
package cat.gencat.mobi.gcu.presentation.analytics;

import android.content.Context;

import cat.gencat.mobi.gcu.presentation.analytics.favourite.FavouriteTracker;
import cat.gencat.mobi.gcu.presentation.analytics.favourite.FavouriteTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.guidecontent.GuideContentTracker;
import cat.gencat.mobi.gcu.presentation.analytics.guidecontent.GuideContentTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.guidesubcontent.GuideSubContentTracker;
import cat.gencat.mobi.gcu.presentation.analytics.guidesubcontent.GuideSubContentTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.mainactivity.DownloadVocabularyTracker;
import cat.gencat.mobi.gcu.presentation.analytics.mainactivity.DownloadVocabularyTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.search.SearchTracker;
import cat.gencat.mobi.gcu.presentation.analytics.search.SearchTrackerImpl;
import cat.gencat.mobi.gcu.presentation.analytics.settings.SettingsLanguageTracker;
import cat.gencat.mobi.gcu.presentation.analytics.settings.SettingsLanguageTrackerImpl;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class used to provide all the trackers for Firebase events analytics
 */
public class ProviderTrackers {

    /**
     * Kept only so that the FirebaseAnalytics lookup can be deferred until the first tracker is
     * requested; the constructor does nothing else with it.
     */
    private Context context;
    /**
     * Null until getFirebaseAnalytics first runs; afterwards the one instance handed to every
     * tracker this object builds.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Each tracker field starts null and is filled by its provide method on the first call, after
     * which that method keeps returning the same object.
     */
    private ScreenTracker screenTracker;
    private GuideContentTracker guideContentTracker;
    private GuideSubContentTracker guideSubContentTracker;
    private DownloadVocabularyTracker downloadVocabularyTracker;
    private SettingsLanguageTracker settingsLanguageTracker;
    private ListenAudioTracker listenAudioTracker;
    private FavouriteTracker favouriteTracker;
    private SearchTracker searchTracker;

    public ProviderTrackers(Context context) {
        this.context = context;
    }

    /**
     * Fetches the instance for the stored context once and caches it; every provide method goes
     * through here rather than reading the field, so a tracker is never given a null instance.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return firebaseAnalytics;
    }

    /**
     * Same lazy pattern as the other provide methods; ScreenTrackerImpl's constructor is
     * package-private, so it can be built here because both classes share a package.
     */
    public ScreenTracker provideScreenTracker() {
        if (screenTracker == null) {
            screenTracker = new ScreenTrackerImpl(getFirebaseAnalytics());
        }
        return screenTracker;
    }

    public GuideContentTracker provideGuideContentTracker() {
        if (guideContentTracker == null) {
            guideContentTracker = new GuideContentTrackerImpl(getFirebaseAnalytics());
        }
        return guideContentTracker;
    }

    public GuideSubContentTracker provideGuideSubContentTracker() {
        if (guideSubContentTracker == null) {
            guideSubContentTracker = new GuideSubContentTrackerImpl(getFirebaseAnalytics());
        }
        return guideSubContentTracker;
    }

    public DownloadVocabularyTracker provideDownloadVocabularyTracker() {
        if (downloadVocabularyTracker == null) {
            downloadVocabularyTracker = new DownloadVocabularyTrackerImpl(getFirebaseAnalytics());
        }
        return downloadVocabularyTracker;
    }

    public SettingsLanguageTracker provideSettingsLanguageTracker() {
        if (settingsLanguageTracker == null) {
            settingsLanguageTracker = new SettingsLanguageTrackerImpl(getFirebaseAnalytics());
        }
        return settingsLanguageTracker;
    }

    public ListenAudioTracker provideListenAudioTracker() {
        if (listenAudioTracker == null) {
            listenAudioTracker = new ListenAudioTrackerImpl(getFirebaseAnalytics());
        }
        return listenAudioTracker;
    }

    public FavouriteTracker provideFavouriteTracker() {
        if (favouriteTracker == null) {
            favouriteTracker = new FavouriteTrackerImpl(getFirebaseAnalytics());
        }
        return favouriteTracker;
    }

    public SearchTracker provideSearchTracker() {
        if (searchTracker == null) {
            searchTracker = new SearchTrackerImpl(getFirebaseAnalytics());
        }
        return searchTracker;
    }
}
