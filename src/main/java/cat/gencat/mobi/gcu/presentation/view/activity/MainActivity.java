/*
 * Hosts the home screen: a toolbar, a ViewPager with four tabs (guide, vocabulary, favorites,
 * settings) linked to a TabLayout, and a floating button tied to the vocabulary tab. Page
 * callbacks enable or reveal the button, request the vocabulary fragment's first load once, and
 * close the soft keyboard while swiping. Live fragments are found by the tag from
 * makeFragmentName, and the vocabulary fragment is always looked up at index 1. So the adapter
 * order in setupViewPager must match the icon switch and SETTINGS_FRAGMENT_POSITION. Results from
 * the language screens reload that fragment or restart the app.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.mainactivity.DownloadVocabularyTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.TabHomeAdapter;
import cat.gencat.mobi.gcu.presentation.view.fragment.FavoriteFragment;
import cat.gencat.mobi.gcu.presentation.view.fragment.GuideFragment;
import cat.gencat.mobi.gcu.presentation.view.fragment.SettingsFragment;
import cat.gencat.mobi.gcu.presentation.view.fragment.VocabularyFragment;

/**
 * Implementació de la activity MainActivity
 *
 */

public class MainActivity extends GeneralActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Extra holding the tab index to open first; it is read with getInt, so it is 0 (the guide
     * tab) when absent.
     */
    public static String PARAM_SCREEN_TO_LOAD = "cat.gencat.mobi.gcu.view.activity.MainActivity.PARAM_SCREEN_TO_LOAD";

    private ViewPager viewPager;
    private FloatingActionButton floatActionButton;
    private InputMethodManager inputMethodManager;
    private DownloadVocabularyTracker downloadVocabularyTracker;

    /**
     * Index of SettingsFragment, fixed by the fourth addFragment call in setupViewPager.
     */
    private final int SETTINGS_FRAGMENT_POSITION = 3;

    private int screenToShow = 0;

    /**
     * Set once the vocabulary load has been requested, so repeated swipes do not request it again.
     */
    private boolean selectTabVocabulary = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before configureView, which reads screenToShow to pick the starting tab.
        getBundle();
        configureView(false);

        init();
    }

    private void init() {
        downloadVocabularyTracker = new ProviderTrackers(getApplicationContext()).provideDownloadVocabularyTracker();
    }

    private void getBundle() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.screenToShow = extras.getInt(MainActivity.PARAM_SCREEN_TO_LOAD);
        }
    }

    /**
     * Builds the whole tab UI. When goToSettings is true, the second setCurrentItem replaces
     * screenToShow with the settings tab.
     */
    public void configureView(boolean goToSettings) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.titol_app));
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        floatActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatActionButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupIconsTabLayout(tabLayout);

        // Assigned before setCurrentItem below, because changing the page can fire onPageScrolled,
        // which reads this field.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        viewPager.setCurrentItem(screenToShow);

        if (goToSettings) {
            viewPager.setCurrentItem(SETTINGS_FRAGMENT_POSITION);
        }
    }

    /**
     * Icons are chosen by tab position and must follow the addFragment order; a position without a
     * case gets resource id 0.
     */
    private void setupIconsTabLayout(TabLayout tabLayout) {

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int tabLayoutIconResourceId = 0;

            switch (i) {
                case 0:
                    tabLayoutIconResourceId = R.drawable.selector_guide_tab_layout;
                    break;
                case 1:
                    tabLayoutIconResourceId = R.drawable.selector_vocabulary_tab_layout;
                    break;
                case 2:
                    tabLayoutIconResourceId = R.drawable.selector_favorites_tab_layout;
                    break;
                case 3:
                    tabLayoutIconResourceId = R.drawable.selector_settings_tab_layout;
                    break;
            }
            tabLayout.getTabAt(i).setIcon(tabLayoutIconResourceId);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        TabHomeAdapter adapter = new TabHomeAdapter(getSupportFragmentManager());

        adapter.addFragment(new GuideFragment(), getResources().getString(R.string.tab_guide));
        adapter.addFragment(new VocabularyFragment(), getResources().getString(R.string.tab_vocabulary));
        adapter.addFragment(new FavoriteFragment(), getResources().getString(R.string.tab_favorites));
        adapter.addFragment(new SettingsFragment(), getResources().getString(R.string.tab_settings));

        viewPager.setAdapter(adapter);
    }

    /**
     * The null check allows calls before configureView has found the button. The clickable state
     * gets the primary dark tint, and the non-clickable state gets grey.
     */
    public void setClickableFloatButton(boolean setClickable) {
        if (floatActionButton != null) {

            floatActionButton.setClickable(setClickable);

            if (setClickable) {
                floatActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimaryDark)));
            } else {
                floatActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            }
        }
    }

    /**
     * Called repeatedly during a swipe, with position being the leftmost visible page. Whenever
     * that is page 1 or 3, the button is enabled and the vocabulary load is requested.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The floating button is disabled on the guide and favorites tabs
        if (position == 0 || position == 2) {
            floatActionButton.setEnabled(false);
        } else {
            backgroundLoadFragmentVocabulary();
            floatActionButton.setEnabled(true);
        }

        if (inputMethodManager.isActive()) {
            hideSoftKeyboard();
        }
    }

    /**
     * The flag is set before the lookup, so a lookup that finds no VocabularyFragment still counts
     * as the single attempt.
     */
    private void backgroundLoadFragmentVocabulary() {

        if (!selectTabVocabulary) {
            selectTabVocabulary = true;
            Fragment active = getActiveFragment(viewPager, 1);

            if (active instanceof VocabularyFragment) {
                VocabularyFragment vocabularyFragment = (VocabularyFragment) active;
                vocabularyFragment.initialLoad();
            }
        }
    }

    /**
     * Reveals the button only when the vocabulary tab (index 1) is selected, and hides it on every
     * other tab.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != 1) {
            LolliPopUtils.getInstance().exitReveal(floatActionButton);
        } else {
            LolliPopUtils.getInstance().enterReveal(floatActionButton);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hiding needs the window token of the focused view; with no focused view, nothing is done.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * A fab click asks the vocabulary fragment to change its default language, then logs a
     * download event through the tracker.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.fab) {
            changeDefaultLanguage();
            downloadVocabularyTracker.downloadVocabulary();
        }
    }

    private void changeDefaultLanguage() {
        Fragment active = getActiveFragment(viewPager, 1);

        if (active instanceof VocabularyFragment) {
            VocabularyFragment vocabularyFragment = (VocabularyFragment) active;
            vocabularyFragment.changeDefaultLanguage();
        }
    }

    /**
     * Looks up a pager fragment by tag and returns null when none has that tag; each caller guards
     * this with an instanceof check.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        String name = makeFragmentName(container.getId(), position);
        return getSupportFragmentManager().findFragmentByTag(name);
    }

    /**
     * For a container id of 42 and index 1 this yields android:switcher:42:1, the tag format
     * FragmentPagerAdapter gives the fragments it adds.
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Branches on resultCode rather than requestCode. Both handled cases read extras from data, so
     * they need a non-null result intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case ConstantGCU.RESULT_CODE_LANGUAGE_PACKAGE:
                // A changed language package makes the vocabulary fragment reload data for the
                // selected language.
                if (data.getBooleanExtra(SettingsLanguageActivity.HAS_CHANGE_LANGUAGE, false)) {
                    Fragment active = getActiveFragment(viewPager, 1);

                    if (active != null && active instanceof VocabularyFragment) {
                        VocabularyFragment vocabularyFragment = (VocabularyFragment) active;
                        vocabularyFragment.callIntentServiceLoadLanguageSelected(true);
                    }
                }
                break;
            case ConstantGCU.RESULT_CODE_LANGUAGE_APP:
                // A changed app language updates the configuration and restarts, so the screens
                // are rebuilt in the new language.
                if (data.getBooleanExtra(LanguageAppActivity.HAS_CHANGE_LANGUAGE_APP, false)) {
                    SysUtils.getInstance().updateConfigurationLanguageAndRestart(this);
                }
                break;

            default:
                break;
        }
    }
}
