/*
 * Shows the list of content languages and lets the user download one, make a downloaded one the
 * default, or uninstall it. Loading, downloading and removal each run in an intent service. List
 * and removal results come back as local broadcasts, which are only registered between onResume
 * and onPause. Each list result replaces languagesList, moves downloaded languages to the top and
 * rebuilds the adapter. A download finishes either through the inherited
 * finishLoadLanguageDownloadFinish callback or, if the activity was paused, through onResume
 * finding the language in the database. Leaving the screen returns whether the default language
 * was changed.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.settings.SettingsLanguageTracker;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageRemoveIntentService;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguagesDownloadIntentService;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the Activity that manage content languages
 *
 */
public class SettingsLanguageActivity extends GeneralDownloadActivity {

    /**
     * Assigned in referenceViews, which onCreate runs before any load starts, so paintData can
     * always set an adapter on it.
     */
    private RecyclerView recyclerView;
    /**
     * Only set by removeLanguage, and dismissed by loadDeleteFinish once the removal service
     * reports back.
     */
    private ProgressDialog progressDialog;

    /**
     * List of languages loads from web service
     */
    private List<LanguageLocal> languagesList;

    /**
     * Set true when the user change concent language
     */
    private boolean hasChangeLanguageSelected = false;

    /**
     * Stores light information about language
     */
    private LanguageLocal languageLocal;

    /**
     * Static declaration and implementation for a transaction intent data
     */
    public static String HAS_CHANGE_LANGUAGE = "cat.gencat.mobi.gcu.view.activity.SettingsLanguageActivity.HAS_CHANGE_LANGUAGE";

    /**
     * BroadcastReceiver to load data when remove data all is finished
     */
    private BroadcastReceiver loadDeleteFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getBoolean gives false when the key is absent, so a broadcast without the
            // flag counts as a success.
            boolean isError = bundle.getBoolean(LoadLanguageRemoveIntentService.EXISTS_ERROR);
            if (isError) {
                showDownloadErrorDialog(context);
            } else {
                // On success the list is reloaded, so the removed language shows as not
                // downloaded.
                loadDataService();
            }
            // The removal dialog closes whether or not the removal failed.
            progressDialog.dismiss();
        }
    };

    /**
     * BroadcastReceiver to paint data when loading the languages list is finished
     */
    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Each result replaces the whole list. The unchecked cast relies on the service
            // putting a List of LanguageLocal under this key.
            languagesList = (List<LanguageLocal>) bundle.getSerializable(LoadLanguagesDownloadIntentService.RESULT_LANGUAGES_LIST);
            paintData();

        }
    };


    /**
     * Created in initializeComponents and used when the user confirms a download.
     */
    private SettingsLanguageTracker settingsLanguageTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the analytics tracker, so it does not need the layout.
        initializeComponents();
        setContentView(R.layout.activity_settings_language);
        // Must follow setContentView, because findViewById returns nothing before the layout is
        // set.
        referenceViews();
        // Returns at once. The list is drawn later by loadResultsFinish, which onResume registers.
        loadDataService();
    }

    /**
     * Initialization of al components
     */
    private void initializeComponents() {
        ProviderTrackers providers = new ProviderTrackers(getApplicationContext());
        settingsLanguageTracker = providers.provideSettingsLanguageTracker();
    }

    /**
     * Reference and customize all the activity widgets
     */
    private void referenceViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.descarregar_titol));
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.activity_settings_language_rv);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Launches the service to load language data
     */
    public void loadDataService() {
        // Results come back only as the TASK_LOAD_ALL_DATA_FINISHED broadcast. If it is sent while
        // the activity is paused, nothing receives it.
        startService(new Intent(this, LoadLanguagesDownloadIntentService.class));
    }

    /**
     * Launches the methods to paint data
     */
    private void paintData() {
        // Reorders the list before the adapter is built, so the adapter gets it already sorted.
        orderListByDownloaded();
        LanguageAdapter adapter = new LanguageAdapter(this, languagesList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Put language downloaded in top position
     */
    private void orderListByDownloaded() {
        // Downloaded entries go to index 0 and others to the end. For example, [A, B(down), C,
        // D(down)] becomes [A], then [B, A], then [B, A, C], then [D, B, A, C]. Downloaded
        // languages end up in reverse order, and the rest keep their order.
        List<LanguageLocal> auxList = new ArrayList<LanguageLocal>();
        for (LanguageLocal lang : languagesList) {
            if (lang.isDownloaded()) {
                auxList.add(0, lang);
            } else {
                auxList.add((auxList.size()), lang);
            }
        }
        // Refills the same list object rather than assigning a new one. An empty list stays empty.
        languagesList.clear();
        languagesList.addAll(auxList);
    }

    /**
     * The method determinates what to do, depending on whether the download has ended with or without errors.
     *
     * @param error True if there is any problem with the download. False if it finishes with no errors.
     */
    @Override
    public void finishLoadLanguageDownloadFinish(boolean error) {
        // The result is taken, so onResume no longer looks for it.
        languageLocal = null;
        if (error) {
            // On failure the list is not reloaded, so it still shows the language as not
            // downloaded.
            showDownloadErrorDialog(this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.complete_downloading), Toast.LENGTH_LONG).show();
            // Reloads so the new language moves into the downloaded group at the top.
            loadDataService();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Catches a download that finished while the activity was paused and the completion went
        // unnoticed. A pending languageLocal whose code now maps to a database id above 0 means
        // the language was installed.
        if (languageLocal != null && FrontControllerGCU.getInstance().getLanguageBO().getIdLanguageByCode(this, languageLocal.getCodeLanguage()) > 0) {
            // Closes the installing dialog that downloadLanguage opened through
            // createProgressDialog.
            dismissProcessDialog();
            languageLocal = null;
            finishLoadLanguageDownloadFinish(false);

            loadDataService();
        }

        // Both receivers are unregistered in onPause, so broadcasts sent while the screen is in
        // the background are missed. That is why the database check above exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadDeleteFinish, new IntentFilter(LoadLanguageRemoveIntentService.TASK_REMOVE_DATA_FINISHED));

        LocalBroadcastManager.getInstance(this).registerReceiver(loadResultsFinish, new IntentFilter(LoadLanguagesDownloadIntentService.TASK_LOAD_ALL_DATA_FINISHED));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loadDeleteFinish);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loadResultsFinish);
        } catch (Exception e) {
            //capture possible error IllegalArgumentException: Receiver not registered
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so the result intent is also set on that
        // path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Download the language selected
     *
     * @param language Language to download
     */
    public void downloadLanguage(LanguageLocal language) {
        // Remembered so onResume can check whether this language has arrived in the database. It
        // is cleared once the download is handled.
        languageLocal = language;
        LoadLanguageFromWebServiceIntentService.createService(this, language.getCodeLanguage(), language.getTitleLanguage(), false);

        String message = getResources().getString(R.string.descarregar_missatge_instalant_titol);
        String titleProgress = language.getTitleLanguage();
        // Opens the inherited installing dialog with the language title. onResume closes it if it
        // detects the download.
        createProgressDialog(titleProgress, message);
    }

    /**
     * Remove the language selected
     *
     * @param language Language to remove
     */
    public void removeLanguage(LanguageLocal language) {
        Intent loadDataService = new Intent(this, LoadLanguageRemoveIntentService.class);
        // The removal service receives only the language code.
        loadDataService.putExtra(LoadLanguageRemoveIntentService.PARAM_LANGUAGE, language.getCodeLanguage());
        startService(loadDataService);
        String uninstall = getString(R.string.descarregar_missatge_desinstal_text) + ": " + language.getTitleLanguage();
        // Kept in the field so that loadDeleteFinish can dismiss it.
        progressDialog = createRemovingDialog(uninstall, getResources().getString(R.string.descarregar_missatge_desinstal_titol), this);
    }

    /**
     * Unmarks the current default language, marks the given one as default and reloads the list
     *
     * @param language Language to set as default
     */
    private void markDefault(LanguageLocal language) {
        // Unmarks the old default by id, then marks the new one by code. If the user picks the
        // current default, it is unmarked and then marked again, so it stays the default.
        int idOldLanguage = FrontControllerGCU.getInstance().getLanguageBO().getIdLanguageDefault(SettingsLanguageActivity.this);
        FrontControllerGCU.getInstance().getLanguageBO().setDefaultLanguage(SettingsLanguageActivity.this, idOldLanguage, false);

        FrontControllerGCU.getInstance().getLanguageBO().setDefaultLanguageByCode(SettingsLanguageActivity.this, language.getCodeLanguage(), true);
        // Reloads so the list shows the new default.
        loadDataService();
    }

    /**
     * Asks the user to confirm the removal of the language
     *
     * @param language Language to remove
     */
    private void deleteLanguage(LanguageLocal language) {
        // Removal always passes through the confirmation dialog first.
        showDeleteQuestionDialog(language);
    }

    /**
     * Shows a dialog to select the language as default or to uninstall it
     *
     * @param language Language
     */
    public void showDialogFavOrDelete(final LanguageLocal language) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.descarregar_missatge_opcions_titol);
        final AlertDialog selectLanguageAlertDialog = PaintColorsUtils.getInstance().changeUIColorForDialog(builder, title, SettingsLanguageActivity.this);

        String text = (getResources().getString(R.string.descarregar_missatge_opcions_text) + " " + language.getTitleLanguage() + ".");
        TextView textView = PaintColorsUtils.getInstance().createTextViewMessage(SettingsLanguageActivity.this, text);
        selectLanguageAlertDialog.setView(textView);
        selectLanguageAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.descarregar_missatge_opcions_boto_seleccionar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markDefault(language);
                        // This is the only place the flag is set, and onBackPressed returns it to
                        // the caller.
                        hasChangeLanguageSelected = true;
                        selectLanguageAlertDialog.dismiss();
                    }
                });
        selectLanguageAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.descarregar_missatge_opcions_boto_desinstalar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uninstalling does not happen here; it asks for confirmation first.
                        deleteLanguage(language);
                        selectLanguageAlertDialog.dismiss();
                    }

                });
        selectLanguageAlertDialog.show();
    }

    /**
     * Shows message to the user to confirm to download the language selected
     *
     * @param language Language
     */
    public void showDownloadQuestionDialog(final LanguageLocal language) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.descarregar_missatge_titol);
        final AlertDialog downloadAlertDialog = PaintColorsUtils.getInstance().changeUIColorForDialog(builder, title, SettingsLanguageActivity.this);

        String text = (getResources().getString(R.string.descarregar_missatge_text) + " " + language.getTitleLanguage() + "?");
        TextView textView = PaintColorsUtils.getInstance().createTextViewMessage(SettingsLanguageActivity.this, text);
        downloadAlertDialog.setView(textView);

        downloadAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.descarregar_missatge_boto_cancela),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadAlertDialog.dismiss();
                    }
                });
        downloadAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.descarregar_missatge_boto_instala),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadLanguage(language);
                        downloadAlertDialog.dismiss();
                        // Logs the confirmed download to analytics after the service has started.
                        settingsLanguageTracker.downloadedActiveGuide(language);
                    }
                });
        downloadAlertDialog.show();
    }


    /**
     * Shows message to the user to confirm to remove the language selected
     *
     * @param language Language
     */
    public void showDeleteQuestionDialog(final LanguageLocal language) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String text = getResources().getString(R.string.uninstall_confirmation) + " " + language.getTitleLanguage();
        TextView textView = PaintColorsUtils.getInstance().createTextViewMessage(SettingsLanguageActivity.this, text);

        String title = getResources().getString(R.string.descarregar_missatge_titol);
        final AlertDialog deleteAlertDialog = PaintColorsUtils.getInstance().changeUIColorForDialog(builder, title, SettingsLanguageActivity.this);
        deleteAlertDialog.setView(textView);
        deleteAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.descarregar_missatge_boto_cancela),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlertDialog.dismiss();
                    }
                });
        deleteAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.button_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the removal service and shows the removing dialog.
                        removeLanguage(language);
                        // Reloads straight away, before the removal service reports back.
                        // loadDeleteFinish loads the list again once removal succeeds.
                        loadDataService();
                        deleteAlertDialog.dismiss();
                    }
                });
        deleteAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Tells the caller whether the user chose a new default language on this screen.
        intent.putExtra(HAS_CHANGE_LANGUAGE, hasChangeLanguageSelected);
        setResult(ConstantGCU.RESULT_CODE_LANGUAGE_PACKAGE, intent);
        // finish is called directly instead of super.onBackPressed, so the result set just above
        // is what the caller receives.
        finish();
    }


}
