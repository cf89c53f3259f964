/*
 * Each test starts from a fresh app with the first run done and an English pack installed as the
 * default. It launches through to MainActivity and selects the tab at index 3, the settings tab.
 * The settingsView, text and click helpers reach into the fragment the pager holds at that index.
 * One test clicks each settings row and checks the intent or dialog it produces. The other
 * switches the app language to Catalan, hands the result back to the main screen, and then checks
 * that the main screen's texts and a later guide download's dialog and notification use Catalan.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.HelpActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.LanguageAppActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.LegalActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.SettingsLanguageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14 (with the settings entries of jobs 2 and 5): the settings tab and the app language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tearDown can stop it; each run binds port 0, so every test gets a
        // new free port.
        server = Host.appWithPack("en");
        // The cast holds only because appWithPack marked every first-run step done, so following
        // the launch ends on the main screen.
        main = (MainActivity) Host.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Runs the work the tab switch posted, and any background tasks it started, before the
        // tests read the fragment's views.
        Host.idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void settingsTabShowsInfoAndEachRowDoesItsJob() throws Exception {
        assertEquals("English", text(R.id.text_view_language_app_selected));
        assertEquals("1 / 11", text(R.id.text_view_guide_counter));
        assertEquals(ConstantGCU.APP_VERSION_NAME, text(R.id.text_view_version_name));

        String[] urls = {ConstantGCU.LINK_UNIVERSITAT_URL_1, ConstantGCU.LINK_UNIVERSITAT_URL_2, ConstantGCU.LINK_UNIVERSITAT_URL_3};
        for (int i = 0; i < urls.length; i++) {
            // The row is clicked again on each pass, so each check uses a newly shown dialog. Item
            // i must match the i-th entry of links_universitats and open a VIEW intent for
            // urls[i].
            click(R.id.fragment_settings_webs_relative);
            AlertDialog links = ShadowAlertDialog.getLatestAlertDialog();
            ListAdapter items = links.getListView().getAdapter();
            assertEquals(3, items.getCount());
            assertEquals(app.getResources().getStringArray(R.array.links_universitats)[i], items.getItem(i).toString());
            shadowOf(links).clickOnItem(i);
            // getNextStartedActivity consumes the intent, so each later check sees only what the
            // next click started.
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }

        click(R.id.fragment_settings_share_relative);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.titol_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.fragment_settings_lang_down_relative);
        // Only the target class is checked; this screen is not started here.
        assertEquals(SettingsLanguageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(R.id.fragment_settings_help_relative);
        // Host.start passes the intent through a Parcel, as the real host would, before building
        // the help screen.
        Activity help = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(HelpActivity.class, help.getClass());
        help.findViewById(R.id.help_close_buton).performClick();
        assertTrue(help.isFinishing());
        // Null shows that the close button only finishes the screen and starts nothing further.
        assertNull(shadowOf(help).getNextStartedActivity());

        click(R.id.fragment_settings_legal_relative);
        Activity legal = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(LegalActivity.class, legal.getClass());
        Button close = legal.findViewById(R.id.button_accept_legal_terms);
        // Opened from settings after the first run, the legal screen's button reads "Close" and
        // only finishes.
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertTrue(legal.isFinishing());
        assertNull(shadowOf(legal).getNextStartedActivity());
    }

    @Test
    public void appLanguageChangeRebuildsMainInThatLanguageOnSettingsTab() throws Exception {
        click(R.id.fragment_settings_lang_app_relative);
        // The request is kept because its intent must be handed back to main with the result at
        // the receiveResult call.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        LanguageAppActivity languages = (LanguageAppActivity) Host.start(request.intent);
        RecyclerView list = languages.findViewById(R.id.activity_settings_language_rv);
        // Row 0 is Català and row 1 is English; the check mark is shown only on the current app
        // language.
        assertEquals("Català", ((TextView) row(list, 0, R.id.language_app_title)).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0, R.id.image_view_language_app_selected).getVisibility());
        assertEquals("English", ((TextView) row(list, 1, R.id.language_app_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1, R.id.image_view_language_app_selected).getVisibility());

        row(list, 0, R.id.adapter_language_app_item_ll).performClick();
        // Idles so the click's posted work finishes. The stored language becomes "ca" and the mark
        // moves to row 0.
        Host.idle();
        assertEquals("ca", FrontControllerGCU.getInstance().getSettingsBO().getLanguageApplication(app));
        assertEquals(View.VISIBLE, row(list, 0, R.id.image_view_language_app_selected).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1, R.id.image_view_language_app_selected).getVisibility());

        languages.onBackPressed();
        assertTrue(languages.isFinishing());
        // Back press finishes with result code 2. The test then delivers that code to main,
        // standing in for the host's onActivityResult.
        assertEquals(2, shadowOf(languages).getResultCode());
        shadowOf(main).receiveResult(request.intent, 2, shadowOf(languages).getResultIntent());
        Host.idle();
        // The toolbar and tab titles are now Catalan and the pager is still on index 3, so main
        // was rebuilt in place on the settings tab.
        assertEquals("Frases en català", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Configuració", ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).getText().toString());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Dialogs and notifications of the guide languages screen follow the new app language.
        click(R.id.fragment_settings_lang_down_relative);
        // An ActivityController is kept, not Host.start, so the screen can later be paused and
        // stopped.
        ActivityController<SettingsLanguageActivity> guides =
                Robolectric.buildActivity(SettingsLanguageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Host.runServices();
        row(guides.get().findViewById(R.id.activity_settings_language_rv), 1, R.id.adapter_language_item_ll).performClick();
        assertEquals("Vols descarregar Castellà?", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        Host.press(AlertDialog.BUTTON_POSITIVE);
        // Moves the guide screen to the background before its started services run; the finished
        // download's notification then carries Catalan title and text.
        guides.pause().stop();
        Host.runServices();
        Notification done = DownloadJobsTest.notification();
        assertEquals("Frases en català", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Castellà: Descàrrega completada", done.extras.getString(Notification.EXTRA_TEXT));
    }

    private View settingsView() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The fragment at pager position 3 is the settings tab selected in setUp.
        return main.getActiveFragment(pager, 3).getView();
    }

    private String text(int id) {
        return ((TextView) settingsView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        settingsView().findViewById(id).performClick();
    }

    private static <T extends View> T row(RecyclerView list, int position, int id) {
        // Unlike Host.row, this neither measures nor lays out the list, so the row must already be
        // bound. An unbound position makes findViewHolderForAdapterPosition return null and throws
        // a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
