/*
 * Searches the vocabulary of the default language for a text on a worker thread and broadcasts the
 * matching contents inside the app. onHandleIntent reads the search text and a Catalan flag from
 * the extras and hands both to the language business object; notifyTaskEnded attaches the result
 * under RESULT_CONTENT_LIST.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;

import java.io.Serializable;
import java.util.List;

public class LoadVocabularyIntentService extends IntentService {

    public static final String PARAM_STRING_TO_SEARCH = "cat.gencat.mobi.gcu.service.LoadVocabularyIntentService.PARAM_STRING_TO_SEARCH";
    public static final String PARAM_IS_CATALAN_ITEM = "cat.gencat.mobi.gcu.service.LoadVocabularyIntentService.PARAM_IS_CATALAN_ITEM";
    public static final String TASK_LOAD_ALL_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadVocabularyIntentService.TASK_LOAD_ALL_DATA_FINISHED";
    public static final String RESULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadVocabularyIntentService.RESULT_CONTENT_LIST";

    public LoadVocabularyIntentService() {
        //used to name the worker thread, important only for debugging.
        super("LoadVocabularyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String stringToSearch = null;
        boolean isCatalanItem = false;

        if (extras != null) {
            stringToSearch = extras.getString(PARAM_STRING_TO_SEARCH);
            // A missing Catalan flag reads as false.
            isCatalanItem = extras.getBoolean(PARAM_IS_CATALAN_ITEM);
        }


        // A null search text, from missing extras or a missing key, ends the request without a
        // broadcast; an empty text is still searched.
        if (stringToSearch != null) {
            notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED, FrontControllerGCU.getInstance().getLanguageBO().getAllContentsGCUVocabularyByDefaultLanguageAndString(this, stringToSearch, isCatalanItem));
        }

    }

    private void notifyTaskEnded(String taskLoadAllDataFinished, List<ContentGCU> vocabularyList) {
        Intent intent = new Intent(taskLoadAllDataFinished);
        // The result list travels as a Serializable extra, so its implementation must be
        // serializable.
        intent.putExtra(RESULT_CONTENT_LIST,(Serializable) vocabularyList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
