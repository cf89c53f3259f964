/*
 * Robolectric tests for the vocabulary tab of the main screen. setUp has Host install an "en" pack
 * served over HTTP, then openTab launches the app, clicks the second tab and runs frame so the
 * list is laid out. Assertions read the rows actually attached to the RecyclerView through rows(),
 * alongside the adapter's item count, so they check both what is held and what is drawn. frame
 * must follow every action whose effect is asserted, since it runs started services, advances the
 * main looper and draws one frame. The second test swaps the server for one serving its own pack,
 * and tearDown stops whichever server is current.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tunebrains.rcsections.IndexLayoutManager;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the vocabulary tab lists the default pack's words, searches them, swaps language, and its index and scrollbar follow the list. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTabTest {

    private HttpServer server;
    private Activity main;
    /**
     * main and list are reassigned on each openTab call, so the helpers always work on the latest
     * launch.
     */
    private RecyclerView list;

    /**
     * Holds the custom pack served in the second test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = Host.appWithPack("en");
        openTab();
    }

    /** Launches the app and opens the vocabulary tab. */
    private void openTab() throws Exception {
        main = Host.launch();
        list = main.findViewById(R.id.recyclerview_contents);
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(1).view).performClick();
        // The tab click only starts the page change; frame lets it settle and lays out the rows.
        frame();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void listsSearchesAndSwapsLanguage() throws Exception {
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // The adapter holds three words while only two rows are attached, so the count and the
        // shown rows are checked separately.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(asList("aigua / water", "casa / house"), rows());

        // The floating button swaps the language order. Titles become English and the list
        // re-sorts on them, still with three items.
        main.findViewById(R.id.fab).performClick();
        frame();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(asList("bread / pa", "house / casa"), rows());

        ((EditText) main.findViewById(R.id.fragment_vocabulary_et)).setText("r"); // bread, water; not house
        frame();
        assertEquals(asList("bread / pa", "water / aigua"), rows());
        // The filter reaches the adapter, whose count drops from 3 to 2, not merely the attached
        // rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void sectionRowsAndOneLanguageTextsLeftOutAndWordsWithoutTitlesShown() throws Exception {
        // The default server is stopped first so that the server field, which tearDown stops, ends
        // up holding the new one.
        server.stop(0);
        server = Host.servePack(folder.getRoot(), "fr", "{\"generation_time\":\"2020\",\"languages\":[\"fr\",\"ca\"],"
                + "\"content\":[{\"VOCABULARY\":true,\"title\":[\"Vocabulary\",\"Vocabulari\"],\"content\":["
                + "{\"text\":[\"Vocabulary: at home\",\"Vocabulari: a casa\"]},{\"title\":[],\"text\":[\"bread\",\"pa\"]},{\"text\":[\"water\"]}]}]}");
        Application app = RuntimeEnvironment.getApplication();
        LanguageBO languages = FrontControllerGCU.getInstance().getLanguageBO();
        languages.setDefaultLanguage(app, languages.getIdLanguageDefault(app), false);
        Host.installPack("fr", true);
        openTab();
        // Of the three entries, the section row and "water" (text in one language only) are left
        // out; the untitled bread/pa word remains.
        assertEquals(asList("pa / bread"), rows());

        ((EditText) main.findViewById(R.id.fragment_vocabulary_et)).setText("a");
        frame();
        // Searching "a" would match "Vocabulari: a casa" and "water", yet they stay out, so
        // left-out entries do not come back under a search.
        assertEquals(asList("pa / bread"), rows());
    }

    @Test
    public void dragScrollBarScrollsListAndIndexFollows() throws Exception {
        // Before any scroll the first row is "aigua", so the sticky index shows its letter A.
        TextView index = ((IndexLayoutManager) main.findViewById(R.id.index_layout)).getStickyIndex();
        assertTrue(index.isShown());
        assertEquals("A", index.getText().toString());

        View bar = main.findViewById(R.id.dragScrollBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's centre in window coordinates. The activity translates it back, so the bar sees
        // y at half its height. The stub's scrollTo maps the fraction 0.5 over three items to
        // position round(0.5 × 2) = 1, the "casa" row.
        float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getHeight() / 2f; // middle row of three
        // The DragScrollBar stub starts a drag on DOWN only if it is draggable from anywhere or
        // the touch lies on the thumb. Otherwise nothing scrolls and the asserts below fail.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        assertEquals("casa / house", rows().get(0));
        assertEquals("C", index.getText().toString());
        // The bubble is looked up among the bar's siblings because the stub's setIndicator adds it
        // to the bar's parent.
        AlphabetIndicator bubble = indicator((ViewGroup) bar.getParent());
        assertTrue(bubble.isShown());
        assertEquals("C", bubble.getText().toString());

        touch(MotionEvent.ACTION_UP, x, y);
        // No frame is needed here: lifting the finger hides the bubble synchronously inside
        // onTouchEvent.
        assertEquals(View.GONE, bubble.getVisibility());
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0. The event goes through the
        // activity, so x and y are window coordinates.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static AlphabetIndicator indicator(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof AlphabetIndicator) return (AlphabetIndicator) parent.getChildAt(i);
        }
        // Fails with a clear message instead of a later NullPointerException when the bubble was
        // never added.
        throw new AssertionError("no AlphabetIndicator beside the DragScrollBar");
    }

    /** Title and subtitle of the rows on screen. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads only attached children, so rows scrolled off screen are not listed; each child
        // must have both text views.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_vocabulary_title)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.item_vocabulary_subtitle)).getText());
        }
        return rows;
    }

    /** The host's part: runs started services, lets time pass and draws a frame (Robolectric draws none, so pager scrolls would never settle). */
    private void frame() throws Exception {
        Host.runServices();
        // idleFor moves the clock one second ahead, running every task posted on the main looper
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = main.getWindow().getDecorView();
        // Robolectric never draws on its own, so drawing the decor view into a bitmap of its size
        // runs onDraw of every view. The decor must already have a size, since createBitmap
        // rejects a zero width or height.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // A second round runs services and callbacks started by the draw or by the first idle, so
        // they finish before any assertion.
        Host.runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
