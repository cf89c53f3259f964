/*
 * Deletes one installed language on a worker thread and announces completion inside the app. The
 * language code comes from the intent; its id is looked up first and both are passed to
 * deleteAllLanguage.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;

public class LoadLanguageRemoveIntentService extends IntentService {
    public static final String PARAM_LANGUAGE = "cat.gencat.mobi.gcu.service.LoadLanguageRemoveIntentService.PARAM_LANGUAGE";
    public static final String TASK_REMOVE_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadLanguageRemoveIntentService.TASK_REMOVE_DATA_FINISHED";
    public static final String EXISTS_ERROR = "cat.gencat.mobi.gcu.service.LoadLanguageRemoveIntentService.EXISTS_ERROR";

    public LoadLanguageRemoveIntentService() {
        super("LoadLanguageRemoveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String codeLanguage = null;

        if (extras != null) {
            codeLanguage = extras.getString(PARAM_LANGUAGE);
        }

        // Without a code nothing is deleted and no broadcast is sent.
        if (codeLanguage != null) {
            int idLanguage = FrontControllerGCU.getInstance().getLanguageBO().getIdLanguageByCode(this, codeLanguage);
            FrontControllerGCU.getInstance().getLanguageBO().deleteAllLanguage(this, codeLanguage, idLanguage);
            // The error flag is always false here; if the deletion throws, this line is not
            // reached and listeners get no broadcast.
            notifyTaskEnded(TASK_REMOVE_DATA_FINISHED, false);
        }

    }

    private void notifyTaskEnded(String taskRemoveDataFinished, boolean existsError) {
        Intent intent = new Intent(taskRemoveDataFinished);
        intent.putExtra(EXISTS_ERROR, existsError);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
