/*
 * Shows one multi-language guide item: a header in Catalan and the translation, and a list of
 * phrase variants with audio. A floating button swaps which language leads, and a star toggles the
 * item as a favourite. onCreate reads the default language and its saved favourites, reads the
 * ContentGCU from the intent, marks it favourite by id, drops the first text and audio of each
 * multi list and paints the header. 300 ms later it builds the MultiContentAdapter and reveals the
 * button. contentGCU is shared and changed in place throughout. The star reports CONTENT_ADDED or
 * CONTENT_DELETED as the activity result.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ColorObject;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.Multi;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.favourite.FavouriteTracker;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.MediaPlayerUtil;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.MultiContentAdapter;

import java.util.List;

public class GuideMultiContentActivity extends GeneralActivity implements View.OnClickListener {

    public static final String PARAM_CONTENT_PARENT = "cat.gencat.mobi.gcu.service.GuideContentActivity.PARAM_CONTENT_PARENT";
    /**
     * When this extra is true, the multi lists are shown without removing their first entries.
     */
    public static final String PARAM_FROM_FAVORITES = "cat.gencat.mobi.gcu.service.GuideContentActivity.PARAM_FROM_FAVORITES";
    public static final String ANIMATION_STRING_VIEW = "ANIMATION_STRING_VIEW";
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayoutHeader;
    private TextView textHeader;
    private TextView subTextHeader;
    private MultiContentAdapter subContentAdapter;
    private ContentGCU contentGCU;
    private Toolbar toolbar;
    private FloatingActionButton floatingActionButton;
    private ImageView favoriteButton;
    private String languageCode;
    private List<ContentGCU> favoriteList;
    /**
     * Empty intent sent back with the favourite result codes; the star's listener is the only code
     * that sets a result.
     */
    private Intent returnIntent = new Intent();
    private boolean isFromFavorites = false;
    private String title;
    private String subtitle;
    private final int CONTENT_DELETED = 1;
    private final int CONTENT_ADDED = 2;
    private ListenAudioTracker listenAudioTracker;
    private FavouriteTracker favouriteTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code selects which favourites list is loaded here and which one the star
        // later saves to or deletes from.
        languageCode = FrontControllerGCU.getInstance().getLanguageBO().getCodeLanguageDefault(this);
        favoriteList = FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(this, languageCode);
        setContentView(R.layout.activity_guide_multi_content_layout);
        initializeComponents();
        getBundle();

        // paintData needs listenAudioTracker. init runs right after this post and before the 300
        // ms delay ends, so the tracker is set by the time the adapter is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                paintData();
            }
        }, 300);

        init();
    }

    private void init(){
        listenAudioTracker = new ProviderTrackers(getApplicationContext()).provideListenAudioTracker();
        favouriteTracker = new ProviderTrackers(getApplicationContext()).provideFavouriteTracker();
    }

    /**
     * Reveals the floating button 300 ms later, and only if it is not already visible.
     */
    public void animeButton() {
        if (floatingActionButton.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LolliPopUtils.getInstance().enterReveal(floatingActionButton);
                }
            }, 300);
        }
    }

    private void initializeComponents() {
        floatingActionButton = (FloatingActionButton) findViewById(R.id.activity_guide_multi_fab);
        // The activity's own onClick handles the floating button, while the star uses the
        // addFavorite field. That field is set by its initializer before onCreate runs, so it is
        // not null here.
        floatingActionButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_contents);
        textHeader = (TextView) findViewById(R.id.default_language);
        subTextHeader = (TextView) findViewById(R.id.translation_language);
        relativeLayoutHeader = (RelativeLayout) findViewById(R.id.activity_guide_multi_header_layout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        favoriteButton = (ImageView) findViewById(R.id.toolbar_favorite_button);
        favoriteButton.setClickable(true);
        favoriteButton.setOnClickListener(addFavorite);
    }

    /**
     * Needs initializeComponents to have run first. contentGCU is expected in the extras, because
     * the header and multi-list code below use it unconditionally.
     */
    public void getBundle() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            contentGCU = (ContentGCU) b
                    .getSerializable(PARAM_CONTENT_PARENT);
            isFromFavorites = b.getBoolean(PARAM_FROM_FAVORITES, false);
            if (contentGCU != null && toolbar != null) {
                toolbar.setAlpha(1);
                toolbar.setBackgroundColor(contentGCU.getColorBackground());
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        }

        relativeLayoutHeader.setBackgroundColor(contentGCU.getColorBackground());
        // Marks the content as favourite when its id matches any saved favourite, before
        // manageMultiList paints the header and its star.
        setFavorited(contentGCU, favoriteList);

        manageMultiList();
        // Unlike the list screen, the transition name goes on the header layout here.
        ViewCompat.setTransitionName(relativeLayoutHeader, ANIMATION_STRING_VIEW);

    }

    /**
     * With isCatalan true, the Catalan title leads and the translation sits below; false swaps
     * them. The star icon always follows contentGCU.isFavorite(). The texts are only set when the
     * content has a multi list.
     */
    private void paintHeader(boolean isCatalan) {
        PaintColorsUtils.getInstance().centerTextViewByLanguage(this, textHeader, subTextHeader);
        if (contentGCU.isFavorite())
            favoriteButton.setImageResource(R.mipmap.star_seleccionada);
        else
            favoriteButton.setImageResource(R.mipmap.star_no_seleccionada);
        if (contentGCU.getMultiList() != null) {
            if (isCatalan) {
                textHeader.setText(title);
                subTextHeader.setText("" + subtitle);
            } else {
                textHeader.setText("" + subtitle);
                subTextHeader.setText(title);
            }

            SysUtils.getInstance().applyFontMontserratRegular(this, textHeader);
            SysUtils.getInstance().applyFontMontserratRegular(this, subTextHeader);
        }
    }

    /**
     * Title and subtitle are taken before any removal. Each call removes another entry from the
     * shared contentGCU, so it should run only once per content object.
     */
    public void manageMultiList() {
        setTitleAndSubtitle();
        if (!isFromFavorites) removeFirstFromMultiList(contentGCU.getMultiList().get(ConstantGCU.POSITION_CATALAN));
        if (!isFromFavorites) removeFirstFromMultiList(contentGCU.getMultiList().get(ConstantGCU.POSITION_TRANSLATION));

        paintHeader(true);
    }

    private void setTitleAndSubtitle(){
        title = getNameHeader(ConstantGCU.POSITION_CATALAN);
        subtitle = getNameHeader(ConstantGCU.POSITION_TRANSLATION);
    }

    /**
     * Builds header text from colour segments: "normal" segments keep their substring plus a
     * space, and any other kind becomes one dash per character. For "Bon dia amic" with
     * normal(0,3), other(4,3) and normal(8,4), the result is "Bon ---amic ". A null segment list
     * returns the raw text, and an empty one returns "".
     */
    private String getNameHeader(int idPosition){
        String nameHeader = contentGCU.getTextList().get(idPosition);
        List<ColorObject> mListColors = contentGCU.getColorsList().get(idPosition);
        if (mListColors == null) return nameHeader;
        String result = "";
        for (ColorObject colorObject : mListColors){
            if (colorObject.getKind().contentEquals("normal")) {
                result += nameHeader.substring(colorObject.getPos(), colorObject.getPos() + colorObject.getLen()) + " ";
            } else {
                for (int i = 0; i < colorObject.getLen(); i++) {
                    result += "-";
                }
            }
        }
        return result;
    }

    /**
     * Removes index 0 from both the text list and the audio list, so the two stay aligned by
     * position. Both lists must be non-empty.
     */
    private void removeFirstFromMultiList(Multi multi) {

        multi.getTextList().remove(0);
        multi.getAudioList().remove(0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The floating button is only revealed from here, after subContentAdapter has been assigned,
     * so onClick can use the adapter.
     */
    private void paintData() {
        LolliPopUtils.getInstance().setColorModeByHexa(GuideMultiContentActivity.this, contentGCU.getColorBackground());
        subContentAdapter = new MultiContentAdapter(this, contentGCU, listenAudioTracker);
        recyclerView.setAdapter(subContentAdapter);
        animeButton();
    }

    @Override
    public void onClick(View v) {

        // Flips the adapter's language flag and repaints the header in the new order.
        // notifyDataSetChanged then redraws every row in that language.
        if (v.getId() == R.id.activity_guide_multi_fab) {

            if (subContentAdapter.isCatalan())
                subContentAdapter.setCatalan(false);
            else
                subContentAdapter.setCatalan(true);

            paintHeader(subContentAdapter.isCatalan());
            subContentAdapter.notifyDataSetChanged();

        }
    }

    public void playMedia(String audioUrl, boolean isFromAssets, ImageView buttonPlay, boolean isDarkBackground) {
        // Passes playback to the shared MediaPlayerUtil, with this activity as the context.
        MediaPlayerUtil.getMediaPlayerUtil().playMedia(this, audioUrl, isFromAssets, buttonPlay, isDarkBackground);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles the favourite. On removal it deletes from storage, clears the flag and sets
     * CONTENT_DELETED. On adding it first reports the Catalan text to analytics, then saves and
     * sets CONTENT_ADDED. Only the add path is tracked, and each click overwrites the previous
     * result code.
     */
    View.OnClickListener addFavorite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentGCU.isFavorite()) {
                favoriteButton.setImageResource(R.mipmap.star_no_seleccionada);
                FrontControllerGCU.getInstance().getFavoritesBO().deleteFavorite(getApplicationContext(), contentGCU, languageCode);
                contentGCU.setFavorite(false);
                setResult(CONTENT_DELETED, returnIntent);

            } else {
                favouriteTracker.setFavourite(contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
                favoriteButton.setImageResource(R.mipmap.star_seleccionada);
                FrontControllerGCU.getInstance().getFavoritesBO().saveFavorite(getApplicationContext(), contentGCU, languageCode);
                contentGCU.setFavorite(true);
                setResult(CONTENT_ADDED, returnIntent);
            }
        }
    };

    /**
     * Only ever sets the flag to true. A content with no matching id keeps the flag it arrived
     * with, and an empty list changes nothing.
     */
    private void setFavorited(ContentGCU option, List<ContentGCU> list) {
        for (ContentGCU favorite : list) {
            if (option.getIdContent() == favorite.getIdContent()) {
                option.setFavorite(true);
            }
        }
    }
}
