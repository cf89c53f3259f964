/*
 * Loads the contents below a given item on a background thread, colours them and broadcasts the
 * result within the app. onHandleIntent reads the item and three flags from the intent extras. It
 * then looks up either vocabulary or child content, and applies first-level or sub-level colours.
 * notifyTaskEnded sends the list stored in contentGCUList. IntentService handles one intent at a
 * time on its worker thread, so two requests never write the flag and list fields at once.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;

import java.io.Serializable;
import java.util.List;

public class LoadContentByParentIdIntentService extends IntentService {
    public static final String PARAM_CONTENT_TO_SEARCH = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.PARAM_CONTENT_TO_SEARCH";
    public static final String PARAM_IS_SUBCONTENT = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.PARAM_IS_SUBCONTENT";
    public static final String PARAM_IS_VOCABULARY = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.PARAM_IS_VOCABULARY";
    public static final String PARAM_IS_CATALAN = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.PARAM_IS_CATALAN";
    public static final String TASK_LOAD_ALL_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.TASK_LOAD_ALL_DATA_FINISHED";
    public static final String RESULT_DEFAULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.RESULT_DEFAULT_CONTENT_LIST";
    /**
     * Set by onHandleIntent and read by notifyTaskEnded right after, on the same worker thread.
     */
    private List<ContentGCU> contentGCUList;

    private boolean isSubContent=false;
    private boolean isVocabulary=false;
    private boolean isCatalan=false;

    public LoadContentByParentIdIntentService() {
        //used to name the worker thread, important only for debugging.
        super("LoadContentByParentIdIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        ContentGCU contentToSearch = null;

        // With no extras the item stays null and the request ends without any broadcast.
        if (extras != null) {
            contentToSearch = (ContentGCU) extras.getSerializable(PARAM_CONTENT_TO_SEARCH);
            isSubContent = extras.getBoolean(PARAM_IS_SUBCONTENT,false);
            isVocabulary = extras.getBoolean(PARAM_IS_VOCABULARY,false);
            isCatalan = extras.getBoolean(PARAM_IS_CATALAN,false);
        }

        if (contentToSearch != null) {
            List<ContentGCU> listaContents = null;

            // Vocabulary results are loaded by the item's id and the Catalan flag, and the
            // searched item is not added to them.
            if (isVocabulary)
                listaContents = FrontControllerGCU.getInstance().getLanguageBO().getContentGCUByIdLanguageAndIdParentIsVocabulary(this, contentToSearch.getIdContent(), isCatalan);
            else {
                listaContents = FrontControllerGCU.getInstance().getLanguageBO().getContentGCUListByParent(this, contentToSearch);
                // Inserting the searched item at index 0 puts it first in the list, ahead of its
                // children; this needs the returned list to be mutable.
                listaContents.add(0, contentToSearch);
            }

            // Sub-content takes its colours from the parents in the list, while first-level
            // content is coloured from the searched item's background colour.
            if (isSubContent)
                contentGCUList = PaintColorsUtils.getInstance().setColorsByParent(listaContents);
            else
                contentGCUList = PaintColorsUtils.getInstance().setColorsFirstLevelByParent(this, listaContents, contentToSearch.getColorBackground());

            notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED);
        }
    }

    private void notifyTaskEnded(String action) {
        Intent intent = new Intent(action);
        // The list travels as a Serializable extra, so the list returned by the colouring helper
        // must be serializable.
        intent.putExtra(RESULT_DEFAULT_CONTENT_LIST,(Serializable) contentGCUList);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
