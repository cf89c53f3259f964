/*
 * Drives two screens from one activity, a language picker and a guide download screen, chosen by
 * the IS_DOWNLOAD_LANGUAGE_SCREEN extra, which defaults to the download screen. onCreate reads
 * that flag, loads the language list through FrontControllerGCU, binds it to a RecyclerView and
 * sets the title and image for the mode. On the picker, the button stores and applies the chosen
 * locale, then restarts this activity in download mode. On the download screen it starts the
 * download service and shows a progress dialog. When the inherited finish receiver reports
 * success, or onResume finds the first download already done, it shows a toast and moves on to
 * HelpActivity.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.DownloadLanguageAdapter;

import java.util.List;
import java.util.Locale;

/**
 * This activity appears when first install the app
 * or download a new language.
 * It is formed by:
 *  - A button to start the download
 *  - Tittle
 *  - List of languages with the status (download or not downloaded)
 *  @see DownloadLanguageAdapter
 */
public class DownloadActivity extends GeneralDownloadActivity implements View.OnClickListener {

    /**
     * Boolean extra: true or missing selects the download screen, false selects the language
     * picker.
     */
    public static final String IS_DOWNLOAD_LANGUAGE_SCREEN = "cat.gencat.mobi.gcu.view.activity.DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN";

    private static final String PARAM_FIRST_TIME_LOADED = "cat.gencat.mobi.gcu.view.activity.MainActivity.PARAM_FIRST_TIME_LOADED";


    /**
     * Defaults to true, so a launch without extras shows the download screen.
     */
    private boolean isDownloadScreen = true;
    private DownloadLanguageAdapter downloadLanguageAdapter;
    /**
     * The entry whose isDefault() is true is taken as the user's current selection by
     * getPositionLanguageSelected.
     */
    private List<LanguageLocal> languageLocalList;
    private RecyclerView recyclerView;
    private TextView title;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_init);
        // Must run before initializeComponents, which branches on isDownloadScreen.
        getBundle();
        initializeComponents();
    }

    /**
     * Method to get data from
     * the bundles
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isDownloadScreen = bundle.getBoolean(IS_DOWNLOAD_LANGUAGE_SCREEN, true);
        }
    }

    /**
     * Method for initialize the
     * components and apply font
     * for some of them
     */
    private void initializeComponents() {

        // The picker asks for the list with true and the download screen with false; only the
        // picker gets a Catalan entry added in front.
        if (!isDownloadScreen) {
            this.languageLocalList = FrontControllerGCU.getInstance().getLanguageBO().getAllLanguagesLocalList(this, true);
            addCatalanToList();

        } else {
            this.languageLocalList = FrontControllerGCU.getInstance().getLanguageBO().getAllLanguagesLocalList(this, false);
        }
        this.recyclerView = (RecyclerView) findViewById(R.id.activity_download_init_rv);
        Button button = (Button) findViewById(R.id.activity_download_init_button);
        title = (TextView) findViewById(R.id.activity_download_init_title);
        image = (ImageView) findViewById(R.id.activity_download_iv);

        button.setOnClickListener(this);
        button.setText(getResources().getString(R.string.landing1_boto_next));

        SysUtils.getInstance().applyFontMontserratBold(this, title);
        SysUtils.getInstance().applyFontMontserratUltraLight(this, button);
        // paintData builds the adapter from languageLocalList, so the list must already be loaded
        // above. changeMode then sets the title and image for the mode.
        paintData();
        changeMode();
    }

    /**
     * Method to add Catala to the list
     * always in first position
     */
    private void addCatalanToList() {
        // Built only from string resources; nothing here marks it as the default selection.
        LanguageLocal languageCatala = new LanguageLocal();
        languageCatala.setTitleLanguage(getResources().getString(R.string.landing1_ca));
        languageCatala.setCodeLanguage(getResources().getString(R.string.language_code_ca));
        // Inserting at index 0 pushes every loaded language down one place, so Catalan always
        // heads the picker.
        this.languageLocalList.add(0, languageCatala);

    }

    /**
     * Select the text, background and button
     * for Download or Language change screen
     */
    private void changeMode() {
        if (isDownloadScreen) {
            title.setText(getResources().getString(R.string.landing2_titol));
            image.setImageResource(R.mipmap.img_select_guia);
        } else {
            title.setText(getResources().getString(R.string.landing1_titol));
            // Only the picker recolors the title; the download screen keeps the layout's color.
            title.setTextColor(ContextCompat.getColor(this, R.color.language_dwnl_init_color_blue));
            image.setImageResource(R.mipmap.img_select_idioma);
        }
    }

    /**
     * Method to avoid show this screen if
     * the package was already downloaded
     */
    @Override
    public void onResume() {
        super.onResume();
        // super.onResume registers the receivers and onPause removes them, so a finish broadcast
        // sent while this screen was hidden is never delivered. This check catches that case on
        // return and takes the same success path as the receiver.
        if (FrontControllerGCU.getInstance().getSettingsBO().checkUserFirstDownloadDone(this)) {
            dismissProcessDialog();
            //This is the second time that open the activity
            finishLoadLanguageDownloadFinish(false);
        }
    }

    /**
     * The next code is necessary for accept the scheme of
     * the first activity but apply the status color also in
     * the second screen
     */
    private void paintData() {
        LolliPopUtils.getInstance().setColorModeByHexa(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter the view's
        // own size, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        downloadLanguageAdapter = new DownloadLanguageAdapter(this, languageLocalList, isDownloadScreen);
        recyclerView.setAdapter(downloadLanguageAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_download_init_button:
                if (isDownloadScreen) {
                    downloadPackage();
                } else {
                    changeLanguageAndStartDownloadActivity();
                }
                break;

            default:
                break;
        }
    }

    /**
     * If user is in download mode, get the current
     * selected position for package to download
     */
    private void downloadPackage() {
        // Downloads whichever entry currently reports isDefault().
        downloadLanguage(getPositionLanguageSelected());
    }

    /**
     * If user is in language change mode
     */
    private void changeLanguageAndStartDownloadActivity() {
        // first set true first time language user
        FrontControllerGCU.getInstance().getSettingsBO().setUserFirstSelectedLanguageDone(this, true);

        // The locale is stored and applied before the restart, so the new instance's
        // attachBaseContext, which reads the stored language, builds its context in the chosen
        // language.
        changeLanguageApp();

        Intent intent = new Intent(this, DownloadActivity.class);
        // true makes the restarted instance open as the download screen; finish() then drops the
        // picker from the back stack.
        intent.putExtra(IS_DOWNLOAD_LANGUAGE_SCREEN, true);
        startActivity(intent);
        finish();
    }

    /**
     * Method to change the language in the app
     */
    private void changeLanguageApp() {
        LanguageLocal languageLocal = getPositionLanguageSelected();

        // The list entry's code is mapped through getCodeLanguageByCode before building the
        // Locale, and locale.getLanguage() is the value persisted below.
        String codeLanguage = SysUtils.getInstance().getCodeLanguageByCode(languageLocal.getCodeLanguage());
        Locale locale = new Locale(codeLanguage);

        FrontControllerGCU.getInstance().getSettingsBO().setLanguageApplication(this, locale.getLanguage());
        // Locale.setDefault and updateConfiguration change the running process and the application
        // resources at once, while the stored value covers later activities through
        // GeneralActivity.attachBaseContext.
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getApplicationContext().getResources().updateConfiguration(configuration, null);
    }

    /**
     * Get the current position or
     * language selected for download
     * @return LanguageLocal
     */
    private LanguageLocal getPositionLanguageSelected() {
        // Linear scan for the first entry with isDefault(); returns null if none is marked, and if
        // several are marked the earliest wins.
        for (LanguageLocal l : languageLocalList) {
            if (l.isDefault()) {
                return l;
            }
        }
        return null;
    }

    /**
     * Method to download the package and create a new thread
     * for the task
     * @param languageLocal
     */
    public void downloadLanguage(LanguageLocal languageLocal) {

        // Only one download may run at a time: if the service is already running the user gets the
        // busy dialog and no second download starts.
        if (SysUtils.getInstance().isMyServiceRunning(this, LoadLanguageFromWebServiceIntentService.class)) {
            showInstallationInProgressDialog(this);
        } else {
            //We start downloading package in a new thread by Service
            LoadLanguageFromWebServiceIntentService.createService(this, languageLocal.getCodeLanguage(), languageLocal.getTitleLanguage(), true);
            //We put a progress dialog to the user advise of the task
            createProgressDialog(languageLocal.getTitleLanguage(), getResources().getString(R.string.descarregar_missatge_instalant_titol));
        }
    }

    /**
     * Method called from
     * GeneralDownloadActivity receiver when the download is finished
     */
    @Override
    public void finishLoadLanguageDownloadFinish(boolean isError) {
        // isError comes from the finish broadcast's EXISTS_ERROR extra, or is false when called
        // from onResume.
        if (isError) {
            showDownloadErrorDialog(this);
        } else {

            Toast toast = Toast.makeText(this, getResources().getString(R.string.complete_downloading), Toast.LENGTH_LONG);
            toast.show();
            // finish() removes this screen from the back stack; overridePendingTransition comes
            // after startActivity so the fade applies to the switch to HelpActivity.
            finish();

            Intent intent = new Intent(getBaseContext(), HelpActivity.class);
            intent.putExtra(PARAM_FIRST_TIME_LOADED, true);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void refreshLayout(List<LanguageLocal> languageLocalList) {
        this.languageLocalList = languageLocalList;
        downloadLanguageAdapter.notifyDataSetChanged();
    }

}
