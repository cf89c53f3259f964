package cat.gencat.mobi.gcu.presentation.analytics.guidecontent;

/**
 * Interface to register the selected guide content.
 */

public interface GuideContentTracker {

    /**
     * Sent as the content type, which tells this event apart from the other SELECT_CONTENT events.
     */
    String SELECTED_GUIDE_CONTENT = "Llista subcategories seleccionada";

    void selectedGuideContent(String itemSelected);

}
