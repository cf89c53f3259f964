package cat.gencat.mobi.gcu.presentation.analytics.search;

/**
 * Interface to track a vocabulary search.
 */

public interface SearchTracker {

    /**
     * Sent as the content type, which tells this event apart from the other SELECT_CONTENT events.
     */
    String SEARCH_VOCABULARY = "Cerca vocabulari";

    void searchVocabulary();

}
