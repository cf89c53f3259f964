/*
 * Checks, through Host.launch, which screen the launcher ends on as the stored first-run flags are
 * set one by one: the legal notice on a fresh install, then the language picker, then the pack
 * download, then the main screen. The flags persist within a test, so each later launch sees the
 * flags set before it.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.DownloadActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.LegalActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the LAUNCHER routes to the first unfinished step. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        // Clears static singletons and flags so that settings stored by an earlier test do not
        // change where the launcher routes.
        Host.reset();
    }

    @Test
    public void freshInstallOpensLegalNotice() throws Exception {
        assertEquals(LegalActivity.class, Host.launch().getClass());
    }

    @Test
    public void routesByStoredFlags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsBO settings = FrontControllerGCU.getInstance().getSettingsBO();
        settings.setUserLegalTerms(context, true);
        Activity picker = Host.launch();
        assertEquals(DownloadActivity.class, picker.getClass());
        // The default of true makes a missing extra fail the check, so the picker must carry an
        // explicit false.
        assertFalse(picker.getIntent().getBooleanExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, true));

        settings.setUserFirstSelectedLanguageDone(context, true);
        Activity download = Host.launch();
        // Here the default is false, so the download screen passes only if the extra is explicitly
        // true.
        assertTrue(download.getIntent().getBooleanExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, false));

        settings.setUserFirstDownloadDone(context, true);
        assertEquals(MainActivity.class, Host.launch().getClass());
    }
}
