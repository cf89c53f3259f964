/*
 * Loads the default content list on a background thread and broadcasts it inside the app under
 * TASK_LOAD_ALL_DATA_FINISHED. The intent's extras are ignored, so every request performs the same
 * lookup.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;

import java.io.Serializable;
import java.util.List;

public class LoadContentIntentService extends IntentService {

    public static final String TASK_LOAD_ALL_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadContentIntentService.TASK_LOAD_ALL_DATA_FINISHED";
    public static final String RESULT_DEFAULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadContentIntentService.RESULT_DEFAULT_CONTENT_LIST";
    /**
     * Set by onHandleIntent and read by notifyTaskEnded right after, on the same worker thread.
     */
    private List<ContentGCU> contentGCUList;

    public LoadContentIntentService() {
        //used to name the worker thread, important only for debugging.
        super("LoadContentIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        contentGCUList = FrontControllerGCU.getInstance().getLanguageBO().getContentGCUDefault(this);

        notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED);
    }

    private void notifyTaskEnded(String action) {
        Intent intent = new Intent(action);
        // The list is attached as a Serializable extra, so the implementation returned by
        // getContentGCUDefault must be serializable.
        intent.putExtra(RESULT_DEFAULT_CONTENT_LIST,(Serializable) contentGCUList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
