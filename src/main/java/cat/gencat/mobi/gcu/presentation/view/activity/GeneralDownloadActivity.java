/*
 * Base for screens that run a language download through LoadLanguageFromWebServiceIntentService
 * and mirror its progress in a dialog. While the activity is resumed, two local broadcast
 * receivers listen for the service's progress and finish actions. Progress messages rewrite the
 * dialog's bar and text. The finish message closes the dialog and hands the error flag to the
 * subclass through finishLoadLanguageDownloadFinish; a failure missed while paused is handed on
 * after the next resume. createProgressDialog must be called first, or
 * the progress receiver has no dialog to update. The class also supplies the busy and
 * connection-error alert dialogs that subclasses show.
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
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

/***
 * This class is a placeholder for most of the screens that has a downloads
 * starts a progress dialog and handle the progress of the download,
 * uncompress and install.
 */
public abstract class GeneralDownloadActivity extends GeneralActivity {

    /**
     * Appended after the progress number in the dialog message, so 42 becomes "42%".
     */
    private static final String PERCENTAGE = "%";
    private static final String HUNDRED = "100";

    /**
     * The one dialog the progress receiver writes to and dismissProcessDialog closes; each
     * createProgressDialog call replaces the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Language title kept so that every progress message can start with it.
     */
    private String languageDownload;

    @Override
    public void onResume() {
        super.onResume();
        // Register the receivers for the download messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadLanguageDownloadFinish, new IntentFilter(LoadLanguageFromWebServiceIntentService.TASK_LOAD_ALL_DATA_FINISHED));
        LocalBroadcastManager.getInstance(this).registerReceiver(loadLanguageDownloadProgress, new IntentFilter(LoadLanguageFromWebServiceIntentService.TASK_DOWNLOAD_PROGRESS));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A finish broadcast sent while paused is missed. The subclasses' onResume takes a download
        // that succeeded meanwhile, so a dialog still showing with no download running means it
        // failed.
        if (progressDialog != null && progressDialog.isShowing()
                && !SysUtils.getInstance().isMyServiceRunning(this, LoadLanguageFromWebServiceIntentService.class)) {
            dismissProcessDialog();
            finishLoadLanguageDownloadFinish(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        try {
            // Any exception thrown while unregistering is ignored, so onPause always completes.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loadLanguageDownloadFinish);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loadLanguageDownloadProgress);
        } catch (Exception e) {
        }
    }

    /**
     * If the activity is destroyed for any reason, we need to close the progress dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it is not left attached to a destroyed window.
        dismissProcessDialog();
    }


    /***
     * This method prepares the progress dialog that will hide the UI while
     * the Service handles all the tasks to download and install.
     * @param languageLocal
     * @param info
     */
    protected void createProgressDialog(String languageLocal, String info) {
        this.languageDownload = languageLocal;
        // Each call builds a new dialog and makes it the one the receivers update.
        progressDialog = new ProgressDialog(this);
        TextView textview = PaintColorsUtils.getInstance().createTextViewTitle(this, info);
        progressDialog.setCustomTitle(textview);
        progressDialog.setMessage(languageLocal + "...");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so only the finish receiver, onPostResume, onDestroy or a subclass can
        // remove it. The max of 100 matches the 0 to 100 range the progress receiver accepts.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    /**
     * Create a progress dialog to be used in Downloads or Removing
     *
     * @param message
     * @param title
     * @param context
     * @return ProgresssDialog
     */
    protected ProgressDialog createRemovingDialog(String message, String title, Context context) {
        // This local shadows the field, so the caller owns the returned spinner and must dismiss
        // it; dismissProcessDialog does not touch it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        TextView textview = PaintColorsUtils.getInstance().createTextViewTitle(context, title);
        progressDialog.setCustomTitle(textview);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * This method dismisses the progress dialog if there is one.
     */
    protected void dismissProcessDialog() {
        // Does nothing if no progress dialog was ever created; the field keeps its reference after
        // dismiss.
        if (progressDialog != null) {
            LogUtil.d("GeneralActivity", "Dismissing dialog");
            progressDialog.dismiss();
        }
    }

    /**
     * If the Broadcast Reciever get the message progress updated coming from the Service
     * what this handler does is update the UI and put the progress from what the Service sends
     */
    private BroadcastReceiver loadLanguageDownloadProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // taskCode picks the phase; progress defaults to 0 when the extra is absent.
            String taskCode = bundle.getString(LoadLanguageFromWebServiceIntentService.PARAM_CASE);
            int progress = bundle.getInt(LoadLanguageFromWebServiceIntentService.PARAM_PROGRESS, 0);
            // Ignores messages that have no phase or arrive before createProgressDialog has run.
            if (taskCode != null && progressDialog != null) {
                switch (taskCode) {
                    case LoadLanguageFromWebServiceIntentService.PARAM_CASE_DOWNLOADING:
                        // Out-of-range values are dropped. Example: progress 42 for a language
                        // titled X sets the bar to 42 and the message to "X: 42% " followed by the
                        // progres1 string and "...".
                        if (progress >= 0 && progress <= 100) {
                            progressDialog.setProgress(progress);
                            progressDialog.setMessage(languageDownload + ": " + String.valueOf(progress)
                                    + PERCENTAGE + " "
                                    + getResources().getString(R.string.descarregar_missatge_instalant_progres1) + "...");
                        }
                        break;
                    case LoadLanguageFromWebServiceIntentService.PARAM_CASE_UNZIP:
                        // The unzip and install phases replace only the message; the bar keeps its
                        // last download value.
                        progressDialog.setMessage(languageDownload + ": " + getResources().getString(R.string.descarregar_missatge_instalant_progres2) + "...");
                        break;
                    case LoadLanguageFromWebServiceIntentService.PARAM_CASE_INSTALLING:
                        progressDialog.setMessage(languageDownload + ": " + getResources().getString(R.string.descarregar_missatge_instalant_progres3) + "...");
                        break;
                }
            }
        }
    };

    /**
     * If the Broadcast Reciever get the message DOWNLOAD finished coming from Service
     * what this handler does is dismiss the progress dialog and
     * pass on whether there was an error.
     */
    private BroadcastReceiver loadLanguageDownloadFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // getBoolean returns false when the extra is missing, so a finish without it counts as
            // success.
            boolean error = bundle.getBoolean(LoadLanguageFromWebServiceIntentService.EXISTS_ERROR);
            // The dialog is dismissed before the subclass callback runs, so the subclass reacts
            // with no progress dialog left showing.
            dismissProcessDialog();
            //We detect finish reload data
            //Check if exist some error
            finishLoadLanguageDownloadFinish(error);
        }
    };

    /***
     * Abstract Method to Override in
     * other Activities using this class.
     * @param error
     */
    public abstract void finishLoadLanguageDownloadFinish(boolean error);


    /**
     * Show a Dialog to tell the user a Service is installing in the moment
     *
     * @param context
     */
    public void showInstallationInProgressDialog(Context context) {
        // PaintColorsUtils turns the builder into a dialog with the given title; the OK button
        // only closes it.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        AlertDialog isBusyAlertDialog = PaintColorsUtils.getInstance().changeUIColorForDialog(mBuilder, getResources().getString(R.string.descarregar_missatge_instalant_titol), context);
        isBusyAlertDialog.setMessage(getResources().getString(R.string.install_in_progress));
        isBusyAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBusyAlertDialog.dismiss();
            }
        });
        isBusyAlertDialog.show();
    }

    /**
     * Shows a Dialog if error while downloading language
     *
     * @param context
     */
    protected void showDownloadErrorDialog(Context context) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        AlertDialog isBusyAlertDialog = PaintColorsUtils.getInstance().changeUIColorForDialog(mBuilder, getResources().getString(R.string.error_connection_title), context);
        isBusyAlertDialog.setMessage(getResources().getString(R.string.error_connection));
        isBusyAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.error_connection_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBusyAlertDialog.dismiss();
            }
        });
        // Unlike the busy dialog, this one can only be closed with its button.
        isBusyAlertDialog.setCancelable(false);
        isBusyAlertDialog.show();
    }


}
