/*
 * Checks the favourites tab of the en pack: favourites are stored through FavoritesBO, then the
 * tab's list is read, filtered by search, played and trimmed by star taps and from the dialogue
 * screen. Playback is checked with GuideJobsTest's helpers, whose media setup records the last
 * player created.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;

import static cat.gencat.mobi.gcu.GuideJobsTest.asset;
import static cat.gencat.mobi.gcu.GuideJobsTest.assertPlayed;
import static cat.gencat.mobi.gcu.GuideJobsTest.favourites;
import static cat.gencat.mobi.gcu.GuideJobsTest.packAudio;
import static cat.gencat.mobi.gcu.Host.row;
import static cat.gencat.mobi.gcu.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the favourites tab of the default pack. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // hostMedia is set up again before each test because the player and listeners it sets are
        // static.
        server = Host.appWithPack("en");
        GuideJobsTest.hostMedia();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void favouritesTabListsFiltersPlaysAndRemoves() throws Exception {
        // Stored in an earlier session: the phrases of Salutacions > Bàsic.
        Application app = RuntimeEnvironment.getApplication();
        LanguageBO languages = FrontControllerGCU.getInstance().getLanguageBO();
        // The first child of the first default content is Bàsic; its children, the phrases, are
        // stored as favourites under en.
        ContentGCU basics = languages.getContentGCUListByParent(app, languages.getContentGCUDefault(app).get(0)).get(0);
        FrontControllerGCU.getInstance().getFavoritesBO().saveFavoritesList(app, languages.getContentGCUListByParent(app, basics), "en");

        Activity main = Host.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        Host.idle();
        RecyclerView list = main.findViewById(R.id.recyclerView_favorites);
        // Rows show the Catalan texts in stored order.
        assertEquals(Arrays.asList("Hola", "Gràcies", "Bon dia"), rows(list));

        EditText search = main.findViewById(R.id.fragment_favorite_et);
        // Uppercase THANK still matches the English side of Gràcies, so only that row stays.
        search.setText("THANK");
        assertEquals(Collections.singletonList("Gràcies"), rows(list));
        // The filtered row plays the Catalan clip from the assets, then the English clip from the
        // downloaded pack.
        row(list, 0).findViewById(R.id.default_language_relative).performClick();
        assertPlayed(asset("gracies.mp3"));
        row(list, 0).findViewById(R.id.translation_language_relative).performClick();
        assertPlayed(packAudio("en_gracies.mp3"));
        // Clearing the search brings back the full list before anything is removed.
        search.setText("");

        // Unstarring removes the row from both the list and the stored favourites.
        row(list, 0).findViewById(R.id.item_favorite).performClick();
        assertEquals(Arrays.asList("Gràcies", "Bon dia"), rows(list));
        assertEquals(Arrays.asList("Gràcies", "Bon dia"), favourites());

        // The dialogue opens for a result; removing it there refreshes the tab.
        row(list, 1).findViewById(R.id.relative_content_clickable).performClick();
        // The dialogue is started for a result by hand, and its result code and intent are passed
        // back to the main screen with receiveResult, as Robolectric does not deliver results
        // between activities started this way.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity dialogue = Host.start(request.intent);
        // Idling the main looper for 300 ms runs the dialogue's posted work before its star is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialogue.findViewById(R.id.toolbar_favorite_button).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(dialogue).getResultCode(), shadowOf(dialogue).getResultIntent());
        assertEquals(Collections.singletonList("Gràcies"), rows(list));

        row(list, 0).findViewById(R.id.item_favorite).performClick();
        // With no favourites left the empty view shows and the list is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_favorites).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(Collections.emptyList(), favourites());
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads rows up to the adapter's count, not only the children laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(row(list, i), R.id.default_language));
        }
        return rows;
    }
}
