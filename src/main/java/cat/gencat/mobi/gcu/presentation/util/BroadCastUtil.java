/*
 * Announces the stages of a language-package download to listeners in the same process through
 * LocalBroadcastManager. Each stage is sent as an intent with the TASK_DOWNLOAD_PROGRESS action
 * and a PARAM_CASE extra that names the stage. Receivers tell the unzip, download and install
 * stages apart by that extra alone, and only the download stage also carries a progress value.
 */
package cat.gencat.mobi.gcu.presentation.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;

public class BroadCastUtil {
    private static BroadCastUtil broadCastUtil;

    /**
     * Creates the shared instance lazily on the first call; the class keeps no fields besides this
     * one, so every caller sends identical broadcasts.
     */
    public static BroadCastUtil getInstance(){
        if(broadCastUtil == null) {
            broadCastUtil = new BroadCastUtil();
        }
        return broadCastUtil;
    }

    public void sendBroadCastUnziping(Context context){
        Intent intent = new Intent(LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS);
        intent.putExtra(LoadLanguageFromWebServiceIntentService.PARAM_CASE, LoadLanguageFromWebServiceIntentService.PARAM_CASE_UNZIP);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendBroadCastDownloadProgress(Context context, int currentProgress){
        Intent intent = new Intent(LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS);
        intent.putExtra(LoadLanguageFromWebServiceIntentService.PARAM_CASE, LoadLanguageFromWebServiceIntentService.PARAM_CASE_DOWNLOADING);
        // Only this stage adds PARAM_PROGRESS; the value is passed through unchanged, with no
        // range check.
        intent.putExtra(LoadLanguageFromWebServiceIntentService.PARAM_PROGRESS, currentProgress);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendBroadCastInstalling(Context context){
        Intent intent = new Intent(LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS);
        intent.putExtra(LoadLanguageFromWebServiceIntentService.PARAM_CASE, LoadLanguageFromWebServiceIntentService.PARAM_CASE_INSTALLING);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
