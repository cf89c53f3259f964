/*
 * Fetches the list of local language entries on a worker thread and broadcasts it inside the app.
 * Each request ignores its extras and returns the full list from getAllLanguagesLocalList with its
 * flag fixed to false.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;

import java.io.Serializable;
import java.util.List;

public class LoadLanguagesDownloadIntentService extends IntentService {

    public static final String TASK_LOAD_ALL_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadLanguagesDownloadIntentService.TASK_LOAD_ALL_DATA_FINISHED";
    public static final String RESULT_LANGUAGES_LIST = "cat.gencat.mobi.gcu.service.LoadLanguagesDownloadIntentService.RESULT_LANGUAGES_LIST";
    public static final String IS_LANDING_ACTIVITY = "cat.gencat.mobi.gcu.service.LoadLanguagesDownloadIntentService.IS_LANDING_ACTIVITY";

    public LoadLanguagesDownloadIntentService() {
        //used to name the worker thread, important only for debugging.
        super("LoadLanguagesDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The lookup and the broadcast run on the same worker thread, one request after another.
        notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED, FrontControllerGCU.getInstance().getLanguageBO().getAllLanguagesLocalList(this,false));
    }

    private void notifyTaskEnded(String taskLoadAllDataFinished, List<LanguageLocal> languagesList) {
        Intent intent = new Intent(taskLoadAllDataFinished);
        // The list is sent as a Serializable extra under RESULT_LANGUAGES_LIST, so the returned
        // List implementation must be serializable.
        intent.putExtra(RESULT_LANGUAGES_LIST,(Serializable) languagesList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
