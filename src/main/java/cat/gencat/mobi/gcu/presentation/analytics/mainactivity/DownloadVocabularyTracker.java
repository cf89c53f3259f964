package cat.gencat.mobi.gcu.presentation.analytics.mainactivity;

/**
 * Interface to register vocabulary download.
 */

public interface DownloadVocabularyTracker {

    /**
     * Sent as the content type, which tells this event apart from the other SELECT_CONTENT events.
     */
    String DOWNLOAD_VVOCABULARY = "Descàrrega";

    void downloadVocabulary();

}
