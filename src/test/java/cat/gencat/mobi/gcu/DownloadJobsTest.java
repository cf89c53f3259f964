/*
 * Covers the app-language choice and guide downloads: each test resets stored state through Host,
 * takes SettingsBO and LanguageBO from the FrontControllerGCU singleton and serves packs from a
 * local HTTP server. Screens are reached through the launcher or the settings tab, the download
 * service is run with Host.runServices, and results are read back from dialogs, toasts, the
 * notification manager, stored settings and the app's gcu_data directory. Some tests replace the
 * server part way through, so the field is reassigned and tearDown stops whichever server is
 * current.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;
import cat.gencat.mobi.gcu.presentation.view.activity.DownloadActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.HelpActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.SettingsLanguageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 15 and 16: the app-language picker, guide downloads, the guide languages screen, the notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The test's Robolectric application, used for stored settings, file paths and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsBO settings;
    private LanguageBO languages;
    private HttpServer server;
    /**
     * Holds the pack files that servePack writes in the broken-pack test; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        settings = FrontControllerGCU.getInstance().getSettingsBO();
        languages = FrontControllerGCU.getInstance().getLanguageBO();
        server = Host.startContentServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void pickerStoresAndAppliesAppLanguageThenOpensDownloadScreenInIt() throws Exception {
        // Only the legal terms are marked done, so the launcher's second check sends it to the
        // app-language picker.
        settings.setUserLegalTerms(app, true);
        Activity picker = Host.launch();
        RecyclerView list = picker.findViewById(R.id.activity_download_init_rv);
        // The picker shows each language in its own name, Catalan first and English second.
        assertEquals("CATALÀ", Host.text(Host.row(list, 0), R.id.item_vocabulary_init_tv_first));
        assertEquals("ENGLISH", Host.text(Host.row(list, 1), R.id.item_vocabulary_init_tv_first));
        // Row 2 is tapped before row 0, so the choice applied must be the last tap, Catalan.
        Host.row(list, 2).findViewById(R.id.item_vocabulary_init_rl).performClick();
        Host.row(list, 0).findViewById(R.id.item_vocabulary_init_rl).performClick();
        picker.findViewById(R.id.activity_download_init_button).performClick();

        Activity download = Host.follow(picker);
        // The choice is expected to change the process default locale, not only this screen's
        // resources.
        assertEquals("ca", Locale.getDefault().getLanguage());
        assertTrue(download.getIntent().getBooleanExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, false));
        // The download screen then speaks Catalan: its title, and English listed as ANGLÈS.
        assertEquals("Tria una guia per descarregar", text(download, R.id.activity_download_init_title));
        assertEquals("ANGLÈS", Host.text(Host.row(download.findViewById(R.id.activity_download_init_rv), 0), R.id.item_vocabulary_init_tv_first));
        // A later start begins in the device language; the stored choice must bring Catalan back.
        Locale.setDefault(Locale.ENGLISH);
        // A fresh launch after resetting the default to English must still show the Catalan title,
        // so the stored choice is applied again on start.
        assertEquals("Tria una guia per descarregar", text(Host.launch(), R.id.activity_download_init_title));
    }

    @Test
    public void firstDownloadInstallsChosenPackThenOpensHelpAndMain() throws Exception {
        // downloadScreen marks legal terms and language done, so the launcher opens the guide
        // download list.
        DownloadActivity screen = downloadScreen().get();
        // Row 1 is Spanish, as the progress messages below show.
        Host.row(screen.findViewById(R.id.activity_download_init_rv), 1).findViewById(R.id.item_vocabulary_init_rl).performClick();
        View next = screen.findViewById(R.id.activity_download_init_button);
        next.performClick();
        // The progress dialog is captured before the service runs so its message can be sampled on
        // each progress broadcast.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        List<String> shown = messagesShownBy(progress);
        // While the ActivityManager reports the download service as running, a second tap must
        // show the already-installing alert instead of starting another download; the report is
        // cleared before the service runs.
        serviceRunning(true);
        next.performClick();
        assertEquals("A guide is already being installed. Please wait.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        serviceRunning(false);

        // runServices runs the queued download; the last three messages shown are the final
        // percentage, the unzip step and the install step.
        Host.runServices();
        assertEquals(Arrays.asList("Spanish: 100% Downloading...", "Spanish: Unzipping...", "Spanish: Installing..."),
                shown.subList(shown.size() - 3, shown.size()));
        assertFalse(progress.isShowing());
        // The pack ends up unpacked as gcu_data/languages/es/es.json and becomes the default guide
        // language.
        assertTrue(new File(app.getDir("gcu_data", Context.MODE_PRIVATE), "languages/es/es.json").isFile());
        assertEquals("es", languages.getCodeLanguageDefault(app));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // With the screen in the foreground the toast reports completion and no notification is
        // posted.
        assertNull(notification());
        // After the first download the screen opens help, and closing help leads to the main
        // screen.
        Activity help = Host.follow(screen);
        assertEquals(HelpActivity.class, help.getClass());
        help.findViewById(R.id.help_close_buton).performClick();
        assertEquals(MainActivity.class, Host.follow(help).getClass());
    }

    @Test
    public void packMissingOnServerEndsInConnectionErrorDialog() throws Exception {
        DownloadActivity screen = downloadScreen().get();
        // Row 2 names a pack the server does not serve: the download ends in the connection error,
        // the first-download flag stays false and no screen is started.
        Host.row(screen.findViewById(R.id.activity_download_init_rv), 2).findViewById(R.id.item_vocabulary_init_rl).performClick();
        screen.findViewById(R.id.activity_download_init_button).performClick();
        Host.runServices();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(screen.getString(R.string.error_connection), shadowOf(error).getMessage());
        assertFalse(settings.checkUserFirstDownloadDone(app));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A pack that breaks while it is installed, here its JSON cut short, ends in the same dialog.
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // The old server is stopped before a new one serves the cut-short en pack, and the field
        // now holds the new server so tearDown stops it.
        server.stop(0);
        server = Host.servePack(folder.getRoot(), "en", "{\"content\":[");
        Host.row(screen.findViewById(R.id.activity_download_init_rv), 0).findViewById(R.id.item_vocabulary_init_rl).performClick();
        screen.findViewById(R.id.activity_download_init_button).performClick();
        Host.runServices();
        assertEquals(screen.getString(R.string.error_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void downloadServiceRestartedWithoutItsIntentStopsItself() {
        // The service is created but given onStartCommand with a null intent, as the system does
        // when it restarts a sticky service; it must stop itself rather than fail on the absent
        // intent.
        LoadLanguageFromWebServiceIntentService service = Robolectric.buildService(LoadLanguageFromWebServiceIntentService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void guideLanguagesScreenDownloadsMakesDefaultAndUninstalls() throws Exception {
        // guideLanguagesScreen installs English as default, so Spanish shows as a downloadable row
        // with its size and cloud icon.
        SettingsLanguageActivity screen = guideLanguagesScreen().get();
        RecyclerView list = screen.findViewById(R.id.activity_settings_language_rv);
        assertEquals("English guide default", guideRow(list, 0));
        assertEquals("Spanish guide 14 MB cloud", guideRow(list, 1));

        // Tapping a row that is not installed and confirming starts its download under a progress
        // dialog.
        Host.row(list, 1).findViewById(R.id.adapter_language_item_ll).performClick();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Host.runServices();
        assertFalse(progress.isShowing());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // After the download Spanish shows with neither size nor icon and sits above English, and
        // the stored guides have ids 1 and 2.
        assertEquals("Spanish guide", guideRow(list, 0));
        assertEquals("English guide default", guideRow(list, 1));
        List<Integer> ids = new ArrayList<>();
        languages.getAllLanguagesList(app).forEach(language -> ids.add(language.getIdLanguage()));
        assertEquals(Arrays.asList(1, 2), ids);

        // Tapping the installed, non-default Spanish row and confirming makes it the default.
        Host.row(list, 0).findViewById(R.id.adapter_language_item_ll).performClick();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        Host.runServices();
        assertEquals("Spanish guide default", guideRow(list, 0));
        assertEquals("es", languages.getCodeLanguageDefault(app));

        // On the English row the first dialog is refused and the next confirmed, which ends in
        // English being uninstalled: its directory is deleted, one guide remains and English is
        // listed as downloadable again.
        Host.row(list, 1).findViewById(R.id.adapter_language_item_ll).performClick();
        Host.press(AlertDialog.BUTTON_NEGATIVE);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        Host.runServices();
        assertFalse(new File(app.getDir("gcu_data", Context.MODE_PRIVATE), "languages/en").exists());
        assertEquals(1, languages.getAllLanguagesList(app).size());
        assertEquals("Spanish guide default", guideRow(list, 0));
        assertEquals("English guide 14 MB cloud", guideRow(list, 1));
    }

    @Test
    public void firstDownloadEndingInBackgroundNotifiesAndOpensHelp() throws Exception {
        ActivityController<DownloadActivity> screen = downloadScreen();
        screen.get().findViewById(R.id.activity_download_init_button).performClick();
        // The screen is paused and stopped before the service runs, so the download ends while it
        // is hidden.
        screen.pause().stop();
        Host.runServices();
        Notification done = notification();
        // The notification text is language name, colon, result; it opens help with the first-time
        // extra and CLEAR_TOP.
        assertEquals("English: Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(HelpActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("cat.gencat.mobi.gcu.view.activity.MainActivity.PARAM_FIRST_TIME_LOADED", false));
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Back on the screen help still opens, so a completion received while hidden is acted on
        // later.
        screen.restart().resume();
        assertEquals(HelpActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsFailingOrEndingInBackgroundNotifyTheScreenToOpen() throws Exception {
        ActivityController<DownloadActivity> first = downloadScreen();
        first.get().findViewById(R.id.activity_download_init_button).performClick();
        first.pause().stop();
        // With the server stopped the hidden download fails, and the failure notification opens
        // the download screen again.
        server.stop(0);
        Host.runServices();
        Notification failed = notification();
        assertEquals("English: Download failed", failed.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DownloadActivity.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
        // Back on the screen, the failure it missed closes the progress dialog and shows the error.
        first.restart().resume();
        assertEquals(first.get().getString(R.string.error_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A new server serves the second half, and the field is reassigned so tearDown stops it.
        server = Host.startContentServer();
        ActivityController<SettingsLanguageActivity> guides = guideLanguagesScreen();
        Host.row(guides.get().findViewById(R.id.activity_settings_language_rv), 1).findViewById(R.id.adapter_language_item_ll).performClick();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // A download from the guide languages screen that ends in the background notifies too, but
        // its notification opens the main screen.
        guides.pause().stop();
        Host.runServices();
        Notification done = notification();
        assertEquals("Spanish: Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The LAUNCHER routed to the first-download screen (legal notice and app language done). */
    private ActivityController<DownloadActivity> downloadScreen() throws Exception {
        // With both flags set the launcher's third check sends it to the download screen with the
        // download extra true.
        settings.setUserLegalTerms(app, true);
        settings.setUserFirstSelectedLanguageDone(app, true);
        // The launcher is started from the package's launch intent; the intent it starts next is
        // then built into a DownloadActivity through setup, which runs create, start and resume.
        Activity launcher = Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** The guide languages screen, opened from the settings tab with English installed as default. */
    private ActivityController<SettingsLanguageActivity> guideLanguagesScreen() throws Exception {
        // With the first run finished and English installed as default, the launcher goes straight
        // to the main screen.
        Host.finishFirstRun();
        Host.installPack("en", true);
        Activity main = Host.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Host.idle();
        main.findViewById(R.id.fragment_settings_lang_down_relative).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<SettingsLanguageActivity> screen = Robolectric.buildActivity(SettingsLanguageActivity.class, next).setup();
        // Services the new screen starts are run before it is handed back.
        Host.runServices();
        return screen;
    }

    /** What the host reports as running: the download service, or nothing. */
    private void serviceRunning(boolean running) {
        // Only the service component is filled in; the rest of the info keeps its defaults.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LoadLanguageFromWebServiceIntentService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /** The dialog's message after the screen has handled each progress message. */
    private List<String> messagesShownBy(ProgressDialog dialog) {
        // LocalBroadcastManager hands a broadcast to matching receivers in registration order, so
        // this receiver, registered after the screen's, records the message the screen has just
        // set.
        List<String> shown = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.add(String.valueOf(shadowOf(dialog).getMessage()));
            }
        }, new IntentFilter(LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS));
        return shown;
    }

    /** The download result's notification, as the host shows it. */
    static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        // The result notification is looked up by id 2; null means none was posted, which one test
        // asserts.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A guide row as shown: name, size when shown, and its check when shown. */
    private static String guideRow(RecyclerView list, int position) {
        // Builds e.g. "Spanish guide 14 MB cloud": the name, the size text only when visible, then
        // " default" for the green check or " cloud" for any other visible icon.
        View row = Host.row(list, position);
        View size = row.findViewById(R.id.text_view_language_download);
        ImageView check = row.findViewById(R.id.image_view_language_installed);
        return Host.text(row, R.id.adapter_language_item_tv)
                + (size.getVisibility() == View.VISIBLE ? " " + Host.text(row, R.id.text_view_language_download) : "")
                + (check.getVisibility() != View.VISIBLE ? ""
                : shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.ic_check_green ? " default" : " cloud");
    }
}
