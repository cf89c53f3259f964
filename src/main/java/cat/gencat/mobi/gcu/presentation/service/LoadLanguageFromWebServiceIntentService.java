/*
 * Downloads and installs one language on request and reports the outcome by local broadcast and,
 * when the app is in the background, by notification. createService packs the language code, name
 * and overview flag into an intent, and onStartCommand copies them into fields before starting a
 * DownloadLanguageAsyncTask. The task calls the language business object off the main thread and
 * makes the new language the default when none is set. It ends through notifyTaskEnded, which
 * broadcasts the error flag and calls showNotification. The service stops itself when the task
 * ends or when no language code was supplied.
 */
package cat.gencat.mobi.gcu.presentation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.util.NotificationUtils;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;
import cat.gencat.mobi.gcu.presentation.view.activity.GeneralActivity;

public class LoadLanguageFromWebServiceIntentService extends Service {

    public static final String TASK_DOWNLOAD_PROGRESS = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS";
    public static final String TASK_LOAD_ALL_DATA_FINISHED = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.TASK_LOAD_ALL_DATA_FINISHED";
    public static final String PARAM_LANGUAGE = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_LANGUAGE";
    public static final String PARAM_NAME_LANGUAGE = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_NAME_LANGUAGE";
    public static final String PARAM_IS_OVERVIEW = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_IS_OVERVIEW";
    public static final String PARAM_CASE = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_CASE";
    public static final String PARAM_CASE_INSTALLING = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_CASE_INSTALLING";
    public static final String PARAM_CASE_UNZIP = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_CASE_UNZIP";
    public static final String PARAM_CASE_DOWNLOADING = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_CASE_DOWNLOADING";
    public static final String PARAM_PROGRESS = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.PARAM_PROGRESS";
    public static final String EXISTS_ERROR = "cat.gencat.mobi.gcu.service.LoadLanguageFromWebServiceIntentService.EXISTS_ERROR";
    /**
     * Filled from the latest start request; isOverView is read again by showNotification when a
     * download finishes.
     */
    private String codeLanguage = null;
    private String nameLanguage = "";
    private boolean isOverView;

    public static void createService(Context context, String codeLanguage, String nameLanguage, Boolean isOverView) {
        Intent msgIntent = new Intent(context, LoadLanguageFromWebServiceIntentService.class);
        msgIntent.putExtra(PARAM_LANGUAGE, codeLanguage);
        msgIntent.putExtra(PARAM_NAME_LANGUAGE, nameLanguage);
        msgIntent.putExtra(PARAM_IS_OVERVIEW, isOverView);
        context.startService(msgIntent);
    }

    public LoadLanguageFromWebServiceIntentService() {
        super();
    }

    /**
     * When an intent has no extras the fields keep their earlier values, which on a new instance
     * means a null code and an immediate stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            codeLanguage = extras.getString(PARAM_LANGUAGE);
            nameLanguage = extras.getString(PARAM_NAME_LANGUAGE);
            isOverView = extras.getBoolean(PARAM_IS_OVERVIEW);
        }

        // Below Android O the service is promoted to the foreground with a downloading
        // notification showing the language name; on O and later this method makes no foreground
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder notiBuilder = NotificationUtils.getInstance(LoadLanguageFromWebServiceIntentService.this)
                    .createDownloadingNotification(getResources().getString(R.string.titol_app),
                            nameLanguage + ": " + getResources().getString(R.string.downloading) + "...");
            startForeground(NotificationUtils.DOWNLOADING_NOTIFICATION_ID, notiBuilder.build());
        }

        // Without a language code no task starts, so the service stops itself here.
        if (codeLanguage != null) {
            // The task receives its own copies of the code and name, so a later start that
            // overwrites the fields does not change a download already queued; execute() runs
            // tasks one after another on AsyncTask's serial executor.
            DownloadLanguageAsyncTask task = new DownloadLanguageAsyncTask(LoadLanguageFromWebServiceIntentService.this, codeLanguage, nameLanguage);
            task.execute();
        } else {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent when no start is pending.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Lets a client bound in the same process reach this service instance through getService.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        LoadLanguageFromWebServiceIntentService getService() {
            return LoadLanguageFromWebServiceIntentService.this;
        }
    }

    class DownloadLanguageAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        private String codeLanguage;
        private String nameLanguage;

        public DownloadLanguageAsyncTask(Context context, String codeLanguage, String nameLanguage) {
            this.context = context;
            this.codeLanguage = codeLanguage;
            this.nameLanguage = nameLanguage;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                int idNewLanguage = FrontControllerGCU.getInstance().getLanguageBO().downloadAndSaveAllLanguage(context, codeLanguage);
                // A returned id of zero or less counts as a failed download and is broadcast with
                // the error flag set; for example 0 gives existsError true, while 7 goes on to the
                // success path.
                if (idNewLanguage <= 0) {
                    notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED, true, nameLanguage);

                } else {
                    // The new language becomes the default only when no default exists yet: a
                    // stored default of 0 with new id 7 makes 7 the default, while an existing
                    // default of 3 is kept.
                    if (FrontControllerGCU.getInstance().getLanguageBO().getIdLanguageDefault(context) <= 0 && idNewLanguage > 0)
                        FrontControllerGCU.getInstance().getLanguageBO().setDefaultLanguage(context, idNewLanguage, true);

                    // The first-download flag is recorded only on success, after the default is
                    // settled.
                    FrontControllerGCU.getInstance().getSettingsBO().setUserFirstDownloadDone(context, true);
                    notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED, false, nameLanguage);
                }

            } catch (Exception e) {
                // An exception is reported like a failed download, by broadcast and notification.
                LogUtil.e("LoadLanguageFromWebServiceIntentService", "error asyncTask" + e);
                notifyTaskEnded(TASK_LOAD_ALL_DATA_FINISHED, true, nameLanguage);
                return false;
            } finally {
                // Runs on success, failure and exception alike, after the catch block's return
                // value is chosen, so every task ends by stopping the service.
                stopSelf();
            }
            return true;
        }
    }

    /**
     * The broadcast carries only the error flag; the language name is used just for the
     * notification text.
     */
    private void notifyTaskEnded(String action, boolean existsError, String language) {
        Intent intent = new Intent(action);
        intent.putExtra(EXISTS_ERROR, existsError);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        LogUtil.i(ConstantsLogs.TAG_INFO, "LoadLanguageFromWebServiceIntentService - Download and install Language Task completed.");
        showNotification(existsError, language);
    }

    private void showNotification(Boolean existsError, String nameLanguage) {
        // A notification is shown only when the app is not active or is paused; otherwise the
        // broadcast is the only report. Both outcomes use the same notification id and differ only
        // in the text and in the error flag passed along.
        if (!GeneralActivity.isAppActive() || GeneralActivity.isPaused()) {
            if (!existsError) {
                NotificationCompat.Builder notiBuilder = NotificationUtils.getInstance(LoadLanguageFromWebServiceIntentService.this)
                        .createDownloadedNotification(getResources().getString(R.string.titol_app),
                                nameLanguage + ": " + getResources().getString(R.string.complete_downloading), isOverView, existsError);
                NotificationUtils.getInstance(LoadLanguageFromWebServiceIntentService.this).displayNotification(NotificationUtils.DOWNLOADED_NOTIFICATION_ID, notiBuilder);
            } else {
                NotificationCompat.Builder notiBuilder = NotificationUtils.getInstance(LoadLanguageFromWebServiceIntentService.this)
                        .createDownloadedNotification(getResources().getString(R.string.titol_app),
                                nameLanguage + ": " + getResources().getString(R.string.error_downloading), isOverView, existsError);
                NotificationUtils.getInstance(LoadLanguageFromWebServiceIntentService.this).displayNotification(NotificationUtils.DOWNLOADED_NOTIFICATION_ID, notiBuilder);
            }
        }
    }
}
