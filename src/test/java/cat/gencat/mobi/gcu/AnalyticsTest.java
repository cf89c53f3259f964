/*
 * Drives the app with the en pack installed through the guide grid, a category, its phrases, the
 * four tabs and the guide languages screen, checking after each action for a log line under the
 * FirebaseAnalytics tag. Each check searches the whole log of the test for an exact line, so it
 * proves that a line was written at some point, not that the last action wrote it. setUp starts
 * the server and tearDown stops it.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: screen views and tracker events reach the analytics stand-in from the screens that send them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The server that appWithPack starts is kept so tearDown can stop it.
        server = Host.appWithPack("en");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void screensAndEventsReachAnalytics() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertLogged("setCurrentScreen Guies conversa");

        // Position 0 of the first tab's grid is the Salutacions tile; tiles are clicked through
        // the tile layout, while category rows use a different clickable view.
        Activity category = open(main, grid(main.getActiveFragment(pager, 0).getView()), 0, R.id.item_initial_content_layout_ll);
        assertLogged("setCurrentScreen Llista subcategories");
        assertEvent("Llista subcategories seleccionada", "Salutacions");
        Activity phrases = open(category, grid(category.getWindow().getDecorView()), 1, R.id.item_initial_content_layout_click);
        assertLogged("setCurrentScreen Detall subcategoria");
        assertEvent("Detall subcategoria seleccionada", "Bàsic");
        // Row 1 holds the phrase Hola; its Catalan half logs the listen event and its star the
        // favourite event, both with the Catalan text as item.
        View hello = grid(phrases.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView;
        hello.findViewById(R.id.default_language_relative).performClick();
        assertEvent("Escoltar audio", "Hola");
        hello.findViewById(R.id.item_favorite).performClick();
        assertEvent("Marcar favorit", "Hola");

        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        Host.idle();
        assertLogged("setCurrentScreen Vocabulari");
        ((EditText) main.getActiveFragment(pager, 1).getView().findViewById(R.id.fragment_vocabulary_et)).setText("c");
        assertLogged("logEvent select_content {content_type=Cerca vocabulari}");
        main.findViewById(R.id.fab).performClick();
        assertLogged("logEvent select_content {content_type=Descàrrega}");
        tabs.getTabAt(2).select();
        Host.idle();
        assertLogged("setCurrentScreen Favorits");
        tabs.getTabAt(3).select();
        Host.idle();
        assertLogged("setCurrentScreen Configuració");

        // Tab 3 is settings; its row opens the guide languages screen, and confirming the dialog
        // for row 1, Spanish, logs the active-guide event.
        main.getActiveFragment(pager, 3).getView().findViewById(R.id.fragment_settings_lang_down_relative).performClick();
        Activity guides = Host.follow(Host.start(shadowOf(main).getNextStartedActivity()));
        RecyclerView list = guides.findViewById(R.id.activity_settings_language_rv);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_language_item_ll).performClick();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertEvent("Guia activa", "Spanish");
    }

    /** Taps a row of a list screen and opens the screen it starts, once its list has loaded. */
    private static Activity open(Activity from, RecyclerView list, int position, int clickable) throws Exception {
        Host.row(list, position).findViewById(clickable).performClick();
        return Host.open(from);
    }

    private static RecyclerView grid(View root) {
        return root.findViewById(R.id.recyclerView_contents);
    }

    private static void assertEvent(String type, String item) {
        assertLogged("logEvent select_content {content_type=" + type + ", item_id=" + item + "}");
    }

    private static void assertLogged(String line) {
        // Messages are compared whole, so the bundle text must match exactly, including
        // content_type coming before item_id.
        assertTrue(line, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals(line)));
    }
}
