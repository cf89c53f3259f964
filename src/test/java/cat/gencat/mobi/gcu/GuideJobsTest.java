/*
 * Walks the guide from the launcher: grid tiles, a category, its phrases, a dialogue and the
 * category vocabulary, against packs served over HTTP and installed through Host. Each test resets
 * state and starts a content server; tests that need unusual pack contents serve them from a
 * temporary folder, and tearDown stops every server started. Playback is checked through
 * ShadowMediaPlayer: hostMedia records the player created last and names asset descriptors by
 * their start offset, so assertPlayed can compare data sources for packaged Catalan audio and
 * downloaded pack files alike.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideMultiContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideSubContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.VocabularyAudioActivity;

import static cat.gencat.mobi.gcu.Host.row;
import static cat.gencat.mobi.gcu.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10: guide grid, category, phrases, dialogue and category vocabulary, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {

    private static final int LIST = R.id.recyclerView_contents;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every server a test starts is added here, including the ones from servePack, so tearDown can
     * stop them all.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * Static because the create listener and assertPlayed are static and shared with
     * FavoritesJobTest; it holds the shadow of the most recently created player.
     */
    private static ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        servers.add(Host.startContentServer());
        Host.finishFirstRun();
        hostMedia();
    }

    /** The host's part: the media framework knows every source; asset descriptors are named by offset. */
    static void hostMedia() {
        // Cleared first so a check cannot pass on a player left by an earlier test.
        player = null;
        // Every source reports 100 ms of length and no preparation delay, so players start at once
        // and end after 100 ms of idling.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // Descriptor sources become "fd@" plus their offset, which asset computes the same way for
        // the expected value.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
    }

    @After
    public void tearDown() {
        servers.forEach(server -> server.stop(0));
    }

    @Test
    public void guideGridOpensCategoryAndItsSubCategories() throws Exception {
        Host.installPack("en", true);
        Activity main = Host.launch();
        RecyclerView grid = main.findViewById(LIST);
        assertEquals(2, grid.getAdapter().getItemCount()); // the top-level VOCABULARY entry is not a tile
        // Tile i must show the i-th title, colour and icon: Salutacions with guide_item_1 and the
        // phrases icon, Salut with guide_item_2.
        int[] colors = {R.color.guide_item_1, R.color.guide_item_2};
        int[] icons = {R.mipmap.ic_guia_01_frases, R.mipmap.ic_guia_02_oficina_est};
        String[] titles = {"Salutacions", "Salut"};
        for (int i = 0; i < 2; i++) {
            View tile = row(grid, i);
            assertEquals(titles[i], text(tile, R.id.item_initial_content_layout_title));
            assertEquals(color(colors[i]), background(tile, R.id.item_initial_content_layout_color_ll));
            ImageView icon = tile.findViewById(R.id.item_initial_content_layout_iv);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        Activity category = tap(main, 0, R.id.item_initial_content_layout_ll);
        assertEquals(GuideContentActivity.class, category.getClass());
        assertEquals("Salutacions", text(category.getWindow().getDecorView(), R.id.default_language));
        assertEquals("GREETINGS", text(category.getWindow().getDecorView(), R.id.translation_language));
        RecyclerView list = category.findViewById(LIST);
        // Rows 1 and 2 hold the sub-categories, each shaded with its own sub-colour; the
        // vocabulary one opens the audio vocabulary screen, the plain one the phrases screen.
        View basics = row(list, 1);
        View words = row(list, 2);
        assertEquals("Bàsic", text(basics, R.id.default_language));
        assertEquals(color(R.color.guide_item_1_1), background(basics, R.id.item_content_layout_relative_background));
        assertEquals("VOCABULARI", text(words, R.id.default_language));
        assertEquals(color(R.color.guide_item_1_2), background(words, R.id.item_content_layout_relative_background));
        basics.findViewById(R.id.item_initial_content_layout_click).performClick();
        // nextScreen only reads the started intent; the screen itself is not created.
        assertEquals(GuideSubContentActivity.class.getName(), nextScreen(category));
        words.findViewById(R.id.item_initial_content_layout_click).performClick();
        assertEquals(VocabularyAudioActivity.class.getName(), nextScreen(category));
    }

    @Test
    public void phrasesPlayBothHalvesToggleFavouriteAndOpenDialogue() throws Exception {
        Activity phrases = phrases();
        assertEquals("Bàsic", text(phrases.getWindow().getDecorView(), R.id.default_language));
        View hello = row(phrases.findViewById(LIST), 1);
        assertEquals("Hola", text(hello, R.id.default_language));
        assertEquals("Hello", text(hello, R.id.translation_language));
        hello.findViewById(R.id.default_language_relative).performClick();
        // Catalan audio comes from the assets under ca/, the translation from the en pack's
        // downloaded files.
        assertPlayed(asset("hola.mp3"));
        hello.findViewById(R.id.translation_language_relative).performClick();
        assertPlayed(packAudio("en_hola.mp3"));

        // Deleting the English clip of Gràcies makes its translation half show "Audio not
        // available" instead of playing.
        assertTrue(packAudio("en_gracies.mp3").delete());
        row(phrases.findViewById(LIST), 2).findViewById(R.id.translation_language_relative).performClick();
        assertEquals("Audio not available", ShadowToast.getTextOfLatestToast());

        // Each tap swaps the star image, and the stored favourites follow the tap.
        ImageView star = hello.findViewById(R.id.item_favorite);
        star.performClick();
        assertEquals(R.mipmap.star_seleccionada, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonList("Hola"), favourites());
        star.performClick();
        assertEquals(R.mipmap.star_no_seleccionada, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), favourites());

        row(phrases.findViewById(LIST), 3).findViewById(R.id.relative_content_clickable).performClick();
        assertEquals(GuideMultiContentActivity.class.getName(), nextScreen(phrases));
    }

    @Test
    public void phrasesLoadedWhileScreenIsHiddenShowOnReturn() throws Exception {
        Activity category = category();
        row(category.findViewById(LIST), 1).findViewById(R.id.item_initial_content_layout_click).performClick();
        // The screen is set up, idled a second, then paused and stopped before runServices, so the
        // phrases arrive while it is hidden and must show once it resumes.
        ActivityController<GuideSubContentActivity> phrases = Robolectric.buildActivity(GuideSubContentActivity.class,
                shadowOf(category).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phrases.pause().stop();
        Host.runServices();
        phrases.restart().resume();
        assertEquals("Hola", text(row(phrases.get().findViewById(LIST), 1), R.id.default_language));
    }

    @Test
    public void guideWithoutSomeTitlesAndTextsOpensScrollsAndStars() throws Exception {
        // A category and a sub-category with no titles, a title with no Catalan entry, a phrase with no texts.
        servers.add(Host.servePack(folder.getRoot(), "fr", "{\"generation_time\":\"2020\",\"languages\":[\"fr\",\"ca\"],"
                + "\"content\":[{\"content\":[{\"title\":[\"PHRASES\",null],\"content\":[]},"
                + "{\"content\":[{\"audio\":[\"fr_si.mp3\",\"si.mp3\"]}]}]}]}"));
        Host.installPack("fr", true);
        Activity category = tap(Host.launch(), 0, R.id.item_initial_content_layout_ll);
        RecyclerView list = category.findViewById(LIST);
        // Three items for two sub-categories, which sit at rows 1 and 2; binding row 1 and
        // scrolling make the untitled rows bind.
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 1);
        scrollPastFirstRow(list);

        Activity phrases = tap(category, 2, R.id.item_initial_content_layout_click);
        scrollPastFirstRow(phrases.findViewById(LIST));
        row(phrases.findViewById(LIST), 1).findViewById(R.id.item_favorite).performClick();
        // The phrase without texts is still stored as a favourite under fr.
        assertEquals(1, FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(RuntimeEnvironment.getApplication(), "fr").size());
    }

    @Test
    public void dialogueShowsMaskedHeaderLinesSwapsLanguageAndTogglesFavourite() throws Exception {
        Activity phrases = phrases();
        row(phrases.findViewById(LIST), 3).findViewById(R.id.relative_content_clickable).performClick();
        Activity dialogue = Host.open(phrases);
        View header = dialogue.getWindow().getDecorView();
        // The header masks every word after the first with one dash per letter: "Bon dia" becomes
        // "Bon ---" and "Good morning" becomes "Good -------", seven dashes for seven letters.
        assertEquals("Bon ---", text(header, R.id.default_language));
        assertEquals("Good -------", text(header, R.id.translation_language));
        RecyclerView lines = dialogue.findViewById(LIST);
        assertEquals(3, lines.getAdapter().getItemCount()); // the line repeating the header is dropped
        assertEquals("A la finestreta", text(row(lines, 0), R.id.item_multi_subheader_title));
        assertEquals("Bon dia", text(row(lines, 1), R.id.item_multi_title));
        row(lines, 1).findViewById(R.id.item_multi_rl).performClick();
        assertPlayed(asset("bondia.mp3"));

        // The fab swaps which language leads in the header and lines, and which clip a line plays.
        dialogue.findViewById(R.id.activity_guide_multi_fab).performClick();
        assertEquals("Good -------", text(header, R.id.default_language));
        assertEquals("Good morning", text(row(lines, 1), R.id.item_multi_title));
        row(lines, 1).findViewById(R.id.item_multi_rl).performClick();
        assertPlayed(packAudio("en_bondia.mp3"));

        dialogue.findViewById(R.id.toolbar_favorite_button).performClick();
        assertEquals(Collections.singletonList("Bon dia"), favourites());
        // The dialogue reports the favourite change through its result code, which
        // FavoritesJobTest passes back to the main screen.
        assertEquals(2, shadowOf(dialogue).getResultCode()); // added

        // Opened again from the same phrases screen, the dialogue shows the stored favourite.
        row(phrases.findViewById(LIST), 3).findViewById(R.id.relative_content_clickable).performClick();
        // A second dialogue from the same screen reads the stored favourite, so its star starts
        // selected.
        Activity again = Host.open(phrases);
        ImageView star = again.findViewById(R.id.toolbar_favorite_button);
        assertEquals(R.mipmap.star_seleccionada, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(Collections.emptyList(), favourites());
        assertEquals(1, shadowOf(again).getResultCode()); // deleted
    }

    @Test
    public void categoryVocabularySortedWithAudioAndFabSwapsLanguage() throws Exception {
        Activity words = tap(category(), 2, R.id.item_initial_content_layout_click);
        assertEquals("VOCABULARI", text(words.getWindow().getDecorView(), R.id.default_language_vocabulary));
        RecyclerView list = words.findViewById(R.id.recyclerview_contents);
        // Words are sorted in the shown language: llibre before taula, and after the swap book
        // before table.
        assertEquals(Arrays.asList("llibre", "taula"), titles(list));
        row(list, 0).findViewById(R.id.item_vocabulary_ll).performClick();
        assertPlayed(asset("llibre.mp3"));

        words.findViewById(R.id.activity_vocabulary_fragment_fab).performClick();
        // The swapped list is read only after runServices.
        Host.runServices();
        assertEquals(Arrays.asList("book", "table"), titles(list));
        row(list, 0).findViewById(R.id.item_vocabulary_ll).performClick();
        assertPlayed(packAudio("en_llibre.mp3"));
        // The play icons are tinted with the category colour; the icon the other screens load is not.
        assertNull(ContextCompat.getDrawable(words, R.mipmap.ic_spritewhite_01_tint).getColorFilter());
    }

    @Test
    public void categoryVocabularyWithoutWordsShowsNoItemsText() throws Exception {
        servers.add(Host.servePack(folder.getRoot(), "fr", "{\"generation_time\":\"2020\",\"languages\":[\"fr\",\"ca\"],"
                + "\"content\":[{\"title\":[\"WORDS\",\"Paraules\"],\"content\":["
                + "{\"title\":[\"VOCABULARY\",\"VOCABULARI\"],\"content\":[]}]}]}"));
        Host.installPack("fr", true);

        Activity main = Host.launch();
        Activity words = tap(tap(main, 0, R.id.item_initial_content_layout_ll), 1, R.id.item_initial_content_layout_click);
        // A vocabulary entry with an empty content list shows the no-items text.
        assertEquals(View.VISIBLE, words.findViewById(R.id.fragment_audio_vocabulary_text_no_items).getVisibility());
    }

    /** Launches with the en pack and opens the first category. */
    private Activity category() throws Exception {
        Host.installPack("en", true);
        return tap(Host.launch(), 0, R.id.item_initial_content_layout_ll);
    }

    private Activity phrases() throws Exception {
        return tap(category(), 1, R.id.item_initial_content_layout_click);
    }

    /** Taps a view of a row in the screen's list and opens the screen it starts. */
    private static Activity tap(Activity from, int position, int id) throws Exception {
        row(from.findViewById(LIST), position).findViewById(id).performClick();
        return Host.open(from);
    }

    /** Lays the list out short and scrolls it down in steps, as a finger does, until its first row is gone. */
    private static void scrollPastFirstRow(RecyclerView list) {
        // At 50 px tall only a sliver of the list fits, so 100 steps of 10 px, 1000 px in all,
        // take row 0 out of view through the same scroll path a drag uses.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50);
        for (int i = 0; i < 100; i++) {
            list.scrollBy(0, 10);
        }
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.item_vocabulary_title));
        }
        return titles;
    }

    private static int background(View parent, int id) {
        // Backgrounds are expected to be plain ColorDrawables; any other drawable fails this cast.
        return ((ColorDrawable) parent.findViewById(id).getBackground()).getColor();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** Catalan texts of the default pack's stored favourites. */
    static List<String> favourites() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> texts = new ArrayList<>();
        for (ContentGCU content : FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(app, "en")) {
            // Index 1 is the Catalan text because packs list their own language first, as in the
            // languages fr, ca of the packs served above.
            texts.add(content.getTextList().get(1));
        }
        return texts;
    }

    static String asset(String name) throws Exception {
        // Opening the same asset yields its start offset, matching the name that hostMedia gives
        // descriptor sources.
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd("ca/" + name)) {
            return "fd@" + fd.getStartOffset();
        }
    }

    static File packAudio(String name) {
        return new File(RuntimeEnvironment.getApplication().getDir("gcu_data", Context.MODE_PRIVATE), "languages/en/" + name);
    }

    /** Checks the player started on the source, then lets the clip finish. */
    static void assertPlayed(Object source) {
        // Files are compared as file URI strings, other sources as given.
        String expected = source instanceof File ? Uri.fromFile((File) source).toString() : (String) source;
        assertEquals(DataSource.toDataSource(expected), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Idling 100 ms lets the 100 ms clip finish before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
