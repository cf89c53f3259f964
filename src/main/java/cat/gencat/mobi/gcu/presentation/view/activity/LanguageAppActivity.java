/*
 * Lets the user choose the app language from a list: paintData loads the languages from the
 * language business object, puts Catalan first, marks the stored app language and hands the list
 * to LanguageAppAdapter. refreshAdapter and changeLanguageApp are public so that callers outside
 * this class can mark a new choice and store it, and marking updates languageSelected. On back,
 * the activity returns result code 2 with a flag that tells whether the selected code differs from
 * the one stored at start.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.LanguageAppAdapter;

import java.util.List;
import java.util.Locale;

public class LanguageAppActivity extends GeneralActivity {

    private RecyclerView recyclerView;
    private LanguageAppAdapter languageAppAdapter;
    private List<LanguageLocal> languageAppList;
    /**
     * Codes used in markLanguageLocaleInList, where a choice of sw also marks the he entry and a
     * choice of sv also marks the ar entry.
     */
    private static final String CODE_ARABIC = "ar";
    private static final String CODE_HEBREW = "he";
    private static final String CODE_SVENSKA = "sv";
    private static final String CODE_SWIAHILI = "sw";
    private LanguageLocal languageSelected;
    /**
     * The language stored when the screen opened, kept only for the comparison in onBackPressed.
     */
    private LanguageLocal languageOld;
    /**
     * Only ever set to true, and only in onBackPressed.
     */
    private boolean haveChangeLanguage = false;
    /**
     * Result extra key for the boolean that tells the caller whether the language changed.
     */
    public static String HAS_CHANGE_LANGUAGE_APP = "cat.gencat.mobi.gcu.view.activity.LanguageAppActivity.HAS_CHANGE_LANGUAGE_APP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_language);
        referenceViews();
        paintData();
    }

    private void referenceViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.idioma_titol));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.activity_settings_language_rv);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    private void paintData() {
        // Catalan is added at index 0 here, before marking, so it can be matched and marked like
        // any other entry.
        languageAppList = FrontControllerGCU.getInstance().getLanguageBO().getAllLanguagesLocalList(this, true);
        addCatalanToList(languageAppList);
        markLanguageFromSharedData();
        languageAppAdapter = new LanguageAppAdapter(this, languageAppList);
        recyclerView.setAdapter(languageAppAdapter);
    }

    private void markLanguageFromSharedData() {
        // Only the code is set on this LanguageLocal, which is enough for matching and for the
        // comparison in onBackPressed.
        String languageUser = FrontControllerGCU.getInstance().getSettingsBO().getLanguageApplication(this);
        LanguageLocal currentLanguageUser = new LanguageLocal();
        currentLanguageUser.setCodeLanguage(languageUser);
        markLanguageLocaleInList(currentLanguageUser);
        languageOld = currentLanguageUser;
    }


    /**
     * Clears or sets isDefault on every entry in one pass. An entry is marked when its code equals
     * the given code ignoring case, or when it is he and the given code is sw, or when it is ar
     * and the given code is sv. For example, with sw given, both an sw entry and the he entry are
     * marked, and languageSelected ends as whichever of them comes later in the list; with no
     * match it keeps its previous value.
     */
    public void markLanguageLocaleInList(LanguageLocal languageLocal) {
        for (LanguageLocal item : languageAppList) {
            if (!item.getCodeLanguage().equalsIgnoreCase(languageLocal.getCodeLanguage())) {
                if (!item.getCodeLanguage().equalsIgnoreCase(CODE_HEBREW) || !languageLocal.getCodeLanguage().equalsIgnoreCase(CODE_SWIAHILI)) {
                    if (!item.getCodeLanguage().equalsIgnoreCase(languageLocal.getCodeLanguage())) {
                        if (!item.getCodeLanguage().equalsIgnoreCase(CODE_ARABIC) || !languageLocal.getCodeLanguage().equalsIgnoreCase(CODE_SVENSKA)) {
                            item.setIsDefault(false);
                        } else {
                            item.setIsDefault(true);
                            languageSelected = item;
                        }
                    } else {
                        item.setIsDefault(true);
                        languageSelected = item;
                    }
                } else {
                    item.setIsDefault(true);
                    languageSelected = item;
                }
            } else {
                item.setIsDefault(true);
                languageSelected = item;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void addCatalanToList(List<LanguageLocal> list) {
        LanguageLocal languageLocal = new LanguageLocal();
        languageLocal.setTitleLanguage(getResources().getString(R.string.landing1_ca));
        languageLocal.setCodeLanguage(getResources().getString(R.string.language_code_ca));
        // Inserted at index 0 so that Catalan is the first row; the list returned by
        // getAllLanguagesLocalList is changed in place.
        list.add(0, languageLocal);
    }

    public void changeLanguageApp(LanguageLocal languageLocal) {
        // The stored value is the Locale's language, so the code from getCodeLanguageByCode goes
        // through Locale's normalization, such as lowercasing, before it is saved.
        Locale newLocale = new Locale(SysUtils.getInstance().getCodeLanguageByCode(languageLocal.getCodeLanguage()));
        FrontControllerGCU.getInstance().getSettingsBO().setLanguageApplication(this, newLocale.getLanguage());
    }

    public void refreshAdapter(LanguageLocal languageLocal) {
        // Does nothing before paintData has created the adapter.
        if (languageAppAdapter != null) {
            markLanguageLocaleInList(languageLocal);
            languageAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag becomes true only when the last marked entry's code differs from the code read
        // at start; result code 2 and the flag go back to the calling activity before this one
        // finishes.
        if (!languageSelected.getCodeLanguage().equals(languageOld.getCodeLanguage())) {
            haveChangeLanguage = true;
        }
        Intent intent = new Intent();
        intent.putExtra(HAS_CHANGE_LANGUAGE_APP, haveChangeLanguage);
        setResult(ConstantGCU.RESULT_CODE_LANGUAGE_APP, intent);
        finish();
    }
}
