/*
 * Declares the analytics hook reported when the active language guide has been downloaded.
 */
package cat.gencat.mobi.gcu.presentation.analytics.settings;

import cat.gencat.mobi.gcu.domain.model.LanguageLocal;

public interface SettingsLanguageTracker {

    String ACTIVE_GUIDE_DOWNLOADED = "Guia activa";

    void downloadedActiveGuide(LanguageLocal language);

}
