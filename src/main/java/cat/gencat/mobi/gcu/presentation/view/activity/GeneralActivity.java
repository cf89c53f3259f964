/*
 * Base activity that keeps app-wide lifecycle flags, reports the current screen to a tracker on
 * each resume and rebuilds its base context in the language stored in settings. attachBaseContext
 * runs before onCreate, so every subclass inflates its layouts in the stored language. onCreate
 * then builds the screen tracker that onResume needs.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenTracker;
import cat.gencat.mobi.gcu.presentation.util.ContextLanguageHelper;

import java.util.Locale;

/**
 * This class is the base Activity for most of the others.
 * We can control method on create and on resume.
 * It keeps track of whether the app is active or paused.
 */
public class GeneralActivity extends AppCompatActivity {

    private ScreenTracker screenTracker;

    /**
     * Static, so shared by every subclass instance. onStart and onResume set it and onPause clears
     * it; when one activity opens another, the new one sets it back to true.
     */
    static boolean active = false;

    /**
     * Set in onPause and cleared in onResume; nothing here resets it in onStop or onDestroy.
     */
    static boolean paused = false;

    public GeneralActivity() {
    }

    public static boolean isAppActive() {
        return active;
    }

    public static boolean isPaused() {
        return paused;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        paused = true;
    }

    /**
     * Injects needed objects
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which calls screenTracker.
        inject();
    }

    /**
     * Holds any things that should be injected
     */
    private void inject() {
        ProviderTrackers providerTrackers = new ProviderTrackers(this);
        screenTracker = providerTrackers.provideScreenTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        paused = false;
        screenTracker.setCurrentScreen(this, getScreenName());
    }

    /**
     * Subclasses override this to be tracked; the default returns the value for untracked screens.
     */
    public ScreenNames getScreenName() {
        return ScreenNames.NOT_TRACKED_SCREEN;
    }

    /**
     * When we change language we need to wrap the base context
     * to apply the new one.
     * If the Operating System is Android O or above the workaround
     * is different
     *
     * @param baseContext
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        String language = getLanguageFromStorage(baseContext);
        // SDK_INT above N_MR1 means Android O or later, which gets a configuration context. Older
        // versions go through ContextLanguageHelper.wrap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Locale newLocale = new Locale(language);
            Configuration configuration = baseContext.getResources().getConfiguration();
            configuration.setLocale(newLocale);
            Context configurationContext = baseContext.createConfigurationContext(configuration);
            super.attachBaseContext(configurationContext);
        } else {
            super.attachBaseContext(ContextLanguageHelper.wrap(baseContext, language));
        }
    }

    private String getLanguageFromStorage(Context baseContext) {
        return FrontControllerGCU.getInstance().getSettingsBO().getLanguageApplication(baseContext);
    }
}
