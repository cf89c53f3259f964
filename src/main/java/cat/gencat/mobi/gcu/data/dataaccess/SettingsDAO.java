package cat.gencat.mobi.gcu.data.dataaccess;

import android.content.Context;

import cat.gencat.mobi.gcu.data.storage.file.FileStorage;
import cat.gencat.mobi.gcu.data.storage.sharedpreferences.SharedDataGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.util.Locale;

public class SettingsDAO {

    public static SettingsDAO settingsDAO;

    public static SettingsDAO getInstance() {
        if (settingsDAO == null) settingsDAO = new SettingsDAO();
        return settingsDAO;
    }

    /**
     * Check from Shared Preferences if the legal terms were accepted by user
     * @param context
     * @return true if terms accepted
     */
    public boolean checkUserLegalTerms(Context context) {
        boolean checked = false;

        try {

            // The key string must stay exactly as written: changing it makes earlier stored values
            // unreadable, and acceptance would read back as false.
            checked = SharedDataGCU.getInstance().getBooleanObject(context,
                    SharedDataGCU.KEY_LEGAL_TERMS, false);

        } catch (Exception e) {
            // Any read failure is treated as "not accepted", so the user is asked again rather
            // than blocked.
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
        return checked;
    }

    /**
     * Store in Shared Preferences if the legal terms were accepted by user
     * @param context
     * @param accepted
     */
    public void setUserLegalTerms(Context context, Boolean accepted) {

        try {
            // A null accepted Boolean is passed through unchanged; how it is stored depends on
            // setBooleanObject.
            SharedDataGCU.getInstance().setBooleanObject(context,
                    SharedDataGCU.KEY_LEGAL_TERMS, accepted);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Check from Shared Preferences if first download of language was done by user
     * @param context
     * @return true if first download was done
     */
    public boolean getUserFirstDownloadDone(Context context) {
        boolean checked = false;

        try {

            // Defaults to false, so a fresh install or a read error counts as no download done
            // yet.
            checked = SharedDataGCU.getInstance().getBooleanObject(context,
                    SharedDataGCU.KEY_FIRST_DOWNLOAD, false);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
        return checked;
    }

    /**
     * Store in Shared Preferences if the first language download was done by user
     * @param context
     * @param done
     */
    public void setUserFirstDownloadDone(Context context, boolean done) {

        try {
            SharedDataGCU.getInstance().setBooleanObject(context,
                    SharedDataGCU.KEY_FIRST_DOWNLOAD, done);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Store in Shared Preferences the code of the language application
     * @param context
     * @param codeLanguageApplication
     */
    public void setLanguageApplication(Context context, String codeLanguageApplication) {

        try {
            // Stored through setSensibleData, the same call FavoritesDAO uses, so it must be read
            // back with getSensibleData.
            SharedDataGCU.getInstance().setSensibleData(context,
                    SharedDataGCU.KEY_LANGUAGE_APPLICATION, codeLanguageApplication);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }

    }

    /**
     * Get from Shared Preferences languageApplication, or the device language if none is stored
     * @param context
     */
    public String getLanguageApplication(Context context) {
        String languageApp = null;
        try {
            languageApp = SharedDataGCU.getInstance().getSensibleData(context,
                    SharedDataGCU.KEY_LANGUAGE_APPLICATION);
        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }

        // Only a null value falls back to the device language; an empty stored string is returned
        // as is.
        if (languageApp!= null) {
            return languageApp;
        } else {
            // Returns the device locale language at call time, e.g. "ca", without storing it, so
            // it can change while no explicit choice has been saved.
            return Locale.getDefault().getLanguage();
        }
    }


    /**
     * Delete old files stored by the app.
     * @param context
     */
    public void removeOldFiles(Context context) {

        // A new FileStorage is created on every call; removeAllOldFiles is an instance method,
        // unlike the static FileStorage calls in LanguageDAO.
        FileStorage fileStorage = new FileStorage();
        fileStorage.removeAllOldFiles(context);
    }

    /**
     * Check from Shared Preferences the first time that user choose a language
     * @param context
     * @return true if first language was selected before
     */
    public boolean checkUserFirstSelectedLanguageDone(Context context) {
        boolean checked = false;

        try {

            // Uses its own key, separate from first download, so selecting a language and
            // downloading one are tracked independently.
            checked = SharedDataGCU.getInstance().getBooleanObject(context,
                    SharedDataGCU.KEY_FIRST_LANGUAGE_SELECTED, false);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
        return checked;
    }

    /**
     * Store in Shared Preferences if the first language user selection was done
     * @param context
     * @param done
     */
    public void setUserFirstSelectedLanguageDone(Context context, boolean done) {

        try {
            SharedDataGCU.getInstance().setBooleanObject(context,
                    SharedDataGCU.KEY_FIRST_LANGUAGE_SELECTED, done);

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
    }

}
