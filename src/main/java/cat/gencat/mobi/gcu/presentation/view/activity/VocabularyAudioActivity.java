/*
 * Shows one vocabulary item. A header takes the content's background color and shows its Catalan
 * title and translation. VocabularyAudioFragment is hosted below it. The ContentGCU passed in the
 * intent extra configures both the header and the fragment. The floating button asks the fragment
 * to switch the default language, and playMedia hands audio playback to the shared
 * MediaPlayerUtil.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.MediaPlayerUtil;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.fragment.VocabularyAudioFragment;

public class VocabularyAudioActivity extends GeneralActivity implements View.OnClickListener {

    /**
     * Extra key under which the caller passes the serialized ContentGCU. Both the header and the
     * fragment depend on it.
     */
    public static final String PARAM_CONTENT_PARENT = "cat.gencat.mobi.gcu.service.GuideContentActivity.PARAM_CONTENT_PARENT";
    /**
     * Used in getBundle as the header's transition name for the animated screen change.
     */
    public static final String ANIMATION_STRING_VIEW = "ANIMATION_STRING_VIEW";

    private ContentGCU contentGCU;
    private AppBarLayout layoutHeader;
    private Toolbar toolbar;
    private TextView textHeader;
    private TextView subTextHeader;
    private FloatingActionButton floatActionButton;
    /**
     * Kept so the floating button's click can reach the fragment.
     */
    private VocabularyAudioFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_audio_layout);
        // Views must be looked up after setContentView and before getBundle, because getBundle
        // uses the toolbar and header views.
        initializeComponents();
        getBundle();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new VocabularyAudioFragment();
        // The content must be handed over before the transaction adds the fragment.
        fragment.setData(contentGCU);
        ft.add(R.id.activity_vocabulary_fragment_container, fragment, "VocabularyAudioFragment");
        ft.commit();

        // Colors the window chrome to match the content's background color, the same color as the
        // header.
        LolliPopUtils.getInstance().setColorModeByHexa(this, contentGCU.getColorBackground());


    }

    @Override
    public ScreenNames getScreenName() {
        return ScreenNames.SUBCATEGORY_DETAIL;
    }

    public void animeButton() {

        // Reveals the button only if it is hidden, after a 300 ms delay, so repeated calls while
        // it is visible do nothing.
        if (floatActionButton.getVisibility() != View.VISIBLE) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LolliPopUtils.getInstance().enterReveal(floatActionButton);
                }
            }, 300);

        }

    }


    private void initializeComponents() {
        layoutHeader = (AppBarLayout) findViewById(R.id.header_layout_vocabulary);
        textHeader = (TextView) findViewById(R.id.default_language_vocabulary);
        subTextHeader = (TextView) findViewById(R.id.translation_language_vocabulary);
        ImageView imageHeader = (ImageView) findViewById(R.id.content_image);
        CoordinatorLayout mainCoordinatorLayoutElement = (CoordinatorLayout) findViewById(R.id.activity_guide_coordinator_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        floatActionButton = (FloatingActionButton) findViewById(R.id.activity_vocabulary_fragment_fab);
        floatActionButton.setOnClickListener(this);
        setElevationFloatButtonLolipop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setElevationFloatButtonLolipop(){
        // View.setElevation exists only from Lollipop on, so older devices keep the default
        // elevation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatActionButton.setElevation(14);
        }
    }

    public void getBundle() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            contentGCU = (ContentGCU) b.getSerializable(PARAM_CONTENT_PARENT);
            // The action bar is only set up when the content and its title list exist and the
            // layout has a toolbar.
            if ((null != contentGCU) && (contentGCU.getTitleList() != null)) {
                if (toolbar != null) {
                    setSupportActionBar(toolbar);
                    // The title is blank because the header text views show the titles instead.
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        // Depends on the extra having supplied contentGCU, since it is read here without a null
        // check.
        layoutHeader.setBackgroundColor(contentGCU.getColorBackground());
        if (contentGCU.getTitleList() != null) {
            // The title list needs both entries: the Catalan title fills the main header and the
            // translation the subheader.
            textHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            subTextHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION));
            // Fonts are applied after the text is set: bold for the main title and regular for the
            // translation.
            SysUtils.getInstance().applyFontMontserratBold(this, textHeader);
            SysUtils.getInstance().applyFontMontserratRegular(this, subTextHeader);
        }
        //Tuning animation for toolbar and header
        ViewCompat.setTransitionName(layoutHeader, ANIMATION_STRING_VIEW);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow runs the same path as the back key, so the floating button is
        // hidden there too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_vocabulary_fragment_fab:
                // Clicks can reach this before the fragment field is assigned, so the null check
                // keeps them harmless.
                if (fragment != null) {
                    fragment.changeDefaultLanguage();
                }
                break;
        }
    }

    /**
     * Play the media file from the assets or from storage, animating the ImageButton meanwhile
     *
     * @param location String that indicate the path to the multimedia file
     * @param isFromAssets true to read the file from the assets, false from the downloaded files
     * @param imageButton ImageButton animated during the playback
     * @param isDarkBackground true if the ImageButton is shown over a dark background
     */
    public void playMedia(String location, boolean isFromAssets, ImageView imageButton,boolean isDarkBackground) {

        // Playback and the animation of imageButton are handled by the single MediaPlayerUtil
        // instance.
        MediaPlayerUtil.getMediaPlayerUtil().playMedia(this, location, isFromAssets, imageButton,isDarkBackground);

    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Hides the button once back navigation has started. Its state then becomes not visible
        // again, which lets animeButton reveal it later.
        floatActionButton.setVisibility(View.INVISIBLE);
    }



}
