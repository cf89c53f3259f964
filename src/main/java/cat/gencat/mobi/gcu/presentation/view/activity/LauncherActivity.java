/*
 * Chooses the first screen from three stored first-run flags, checked in order: legal terms, then
 * the first app-language choice, then the first guide download. Only when all three are set does
 * the main screen open. The launcher finishes right after starting the chosen screen, so back does
 * not return to it.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;

import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;

/**
 * Start of the app: opens the first unfinished step (legal terms, app language, first download)
 * or the main screen, then finishes.
 */
public class LauncherActivity extends GeneralActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsBO settingsBO = FrontControllerGCU.getInstance().getSettingsBO();
        Intent intent;
        if (!settingsBO.checkUserLegalTerms(this)) {
            intent = new Intent(this, LegalActivity.class);
        } else if (!settingsBO.checkUserFirstSelectedLanguageDone(this)) {
            intent = new Intent(this, DownloadActivity.class);
            // The same screen serves two steps: false here asks for the app-language picker, true
            // below for the guide download list.
            intent.putExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, false);
        } else if (!settingsBO.checkUserFirstDownloadDone(this)) {
            intent = new Intent(this, DownloadActivity.class);
            intent.putExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, true);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
