/*
 * Thin facade over SettingsDAO for the persisted user flags: legal-terms acceptance, first
 * download done and first language selection done. It also passes through the application language
 * code and the request to remove old files. It adds no logic, and its only state is the lazily
 * created singleton, so any meaning given to the stored values comes from the DAO.
 */
package cat.gencat.mobi.gcu.domain.business;

import android.content.Context;

import cat.gencat.mobi.gcu.data.dataaccess.SettingsDAO;

/**
 * Class that handle settings dao
 */
public class SettingsBO {
    /**
     * Lazily created shared instance, set on the first getInstance call.
     */
    public static SettingsBO settingsBO;

    public static SettingsBO getInstance() {
        if (settingsBO == null) {
            settingsBO = new SettingsBO();
        }

        return settingsBO;
    }

    /**
     * Check user legal terms
     *
     * @param ctx
     */
    public boolean checkUserLegalTerms(Context ctx) {
        // The DAO's boolean is returned unchanged; whether true means accepted or still to be
        // shown is decided there.
        return SettingsDAO.getInstance().checkUserLegalTerms(ctx);
    }

    /**
     * Save Legal Terms Accepted Preference
     *
     * @param ctx
     * @param showUserLegalTerms
     */
    public void setUserLegalTerms(Context ctx, boolean showUserLegalTerms) {
        SettingsDAO.getInstance().setUserLegalTerms(ctx, showUserLegalTerms);
    }

    /**
     * Check user has done first download version
     *
     * @param ctx
     */
    public boolean checkUserFirstDownloadDone(Context ctx) {
        // Read through the DAO's getter, unlike the check-named DAO calls used by the other flags.
        return SettingsDAO.getInstance().getUserFirstDownloadDone(ctx);
    }

    /**
     * Function to save the user done first download version
     *
     * @param ctx
     * @param firstDownloadDone
     */
    public void setUserFirstDownloadDone(Context ctx, boolean firstDownloadDone) {
        SettingsDAO.getInstance().setUserFirstDownloadDone(ctx, firstDownloadDone);
    }

    /**
     * Check user has done first language selection
     *
     * @param ctx
     */
    public boolean checkUserFirstSelectedLanguageDone(Context ctx) {
        return SettingsDAO.getInstance().checkUserFirstSelectedLanguageDone(ctx);
    }

    /**
     * Function to save the user done first language selection
     *
     * @param ctx
     * @param firstSelectedLanguage
     */
    public void setUserFirstSelectedLanguageDone(Context ctx, boolean firstSelectedLanguage) {
        SettingsDAO.getInstance().setUserFirstSelectedLanguageDone(ctx, firstSelectedLanguage);
    }

    /**
     * Function to save language for the application
     * @param ctx
     * @param isoCode
     */
    public void setLanguageApplication(Context ctx, String isoCode) {
        // The code is handed to the DAO as given, with no check of its format.
        SettingsDAO.getInstance().setLanguageApplication(ctx, isoCode);
    }

    /**
     * Function to get language for the application
     * @param ctx
     */
    public String getLanguageApplication(Context ctx) {
        return SettingsDAO.getInstance().getLanguageApplication(ctx);
    }

    public void removeOldFiles(Context ctx) {
        // The choice of which files count as old is made entirely inside SettingsDAO.
        SettingsDAO.getInstance().removeOldFiles(ctx);
    }
}
