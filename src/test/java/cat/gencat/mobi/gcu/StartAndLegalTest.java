/*
 * Robolectric tests that drive the app from its start through the first-run legal notice to the
 * help carousel. Before each test Host.reset runs, and the SettingsBO is taken from the
 * FrontControllerGCU singleton so each test can seed preferences (language, accepted terms, first
 * language done) before Host.launch starts the app. Moves between screens are checked through the
 * intents Robolectric records and through isFinishing. Only the help test starts a local content
 * server, and tearDown stops it.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.DownloadActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.HelpActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 5: the application start, the first-run legal notice and the help carousel. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLegalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsBO settings;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        settings = FrontControllerGCU.getInstance().getSettingsBO();
    }

    @After
    public void tearDown() {
        // The server stays null in tests that never start it; stop(0) shuts it down without
        // waiting for open exchanges to finish.
        if (server != null) server.stop(0);
    }

    @Test
    public void applicationStartRemovesOldFilesAppliesLanguageAndStartsCrashReporting() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "Android/data/cat.gencat.mobi.guiaconversa/files");
        // Both setup steps are asserted so the later assertFalse cannot pass just because nothing
        // was created. The nested file shows that the whole tree is removed, not only an empty
        // folder.
        assertTrue(new File(old, "audio").mkdirs());
        assertTrue(new File(old, "audio/a.mp3").createNewFile());
        // The language is stored before onCreate, so the Catalan title checked afterwards shows
        // that onCreate applied the saved language.
        settings.setLanguageApplication(app, "ca");
        // Cleared so that only messages logged during this onCreate count; the Crashlytics stub
        // logs the matched text when Fabric starts it.
        ShadowLog.clear();

        app.onCreate();

        assertFalse(old.exists());
        assertEquals("Frases en català", app.getString(R.string.titol_app));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.msg.equals("crash reporting started")));
    }

    @Test
    public void firstRunLegalNoticeInAppLanguageAcceptOpensLanguagePicker() throws Exception {
        settings.setLanguageApplication(app, "ca");
        Activity legal = Host.launch();

        WebView page = legal.findViewById(R.id.legal_advice_webview);
        assertEquals("file:///android_asset/avis_legal_CA.htm", shadowOf(page).getLastLoadedUrl());
        // The notice is a bundled asset whose name carries the upper-case language code. Opening
        // it throws if the asset is missing, so this proves the loaded URL points at a real file.
        app.getAssets().open("avis_legal_CA.htm").close();
        Button accept = legal.findViewById(R.id.button_accept_legal_terms);
        assertEquals("Accepto", accept.getText().toString());

        accept.performClick();
        assertTrue(settings.checkUserLegalTerms(app));
        assertTrue(legal.isFinishing());
        Intent picker = shadowOf(legal).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), picker.getComponent().getClassName());
        // The default of true means a missing extra also fails, so the picker must be opened with
        // the flag explicitly set to false.
        assertFalse(picker.getBooleanExtra(DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, true));
    }

    @Test
    public void helpAfterFirstDownloadShowsThreePagesThenOpensMain() throws Exception {
        server = Host.startContentServer();
        // Accepted terms and a finished first language choice make the launch land on the download
        // screen rather than the notice or the picker. Its button needs the content server started
        // above.
        settings.setUserLegalTerms(app, true);
        settings.setUserFirstSelectedLanguageDone(app, true);
        Activity download = Host.launch();
        download.findViewById(R.id.activity_download_init_button).performClick();
        Activity help = Host.follow(download);
        assertEquals(HelpActivity.class, help.getClass());

        ViewPager pager = help.findViewById(R.id.pager);
        int[][] pages = {{R.string.ov1_titol, R.string.ov1_text}, {R.string.ov2_titol, R.string.ov2_text},
                {R.string.ov3_titol, R.string.ov3_text}};
        // Each pass checks page i and presses next. The third press leaves the last page, so only
        // then must the help screen finish and open MainActivity.
        for (int i = 0; i < 3; i++) {
            Host.idle();
            assertEquals(i, pager.getCurrentItem());
            // The check uses contains rather than equals because ViewPager keeps neighbouring
            // pages attached, and pageTexts reads all of them.
            List<String> shown = pageTexts(pager);
            for (int text : pages[i]) assertTrue(shown.contains(app.getString(text)));
            assertFalse(help.isFinishing());
            help.findViewById(R.id.help_linear_next_button).performClick();
        }
        assertTrue(help.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Collects the title and description of every attached page. A child without both text views
     * throws, which fails the test.
     */
    private static List<String> pageTexts(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            texts.add(((TextView) page.findViewById(R.id.help_text_title)).getText().toString());
            texts.add(((TextView) page.findViewById(R.id.help_text_description)).getText().toString());
        }
        return texts;
    }
}
