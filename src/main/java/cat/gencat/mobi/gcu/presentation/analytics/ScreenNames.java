/*
 * Fixed set of screens, each with the label that ScreenTrackerImpl reports to Firebase through
 * getScreenName().
 */
package cat.gencat.mobi.gcu.presentation.analytics;

/**
 * Screen names for Firebase events analytics
 */

public enum ScreenNames {

    /**
     * Marks screens that are not reported; ScreenTrackerImpl compares against this constant
     * itself, not against its label.
     */
    NOT_TRACKED_SCREEN(""),
    TALK_GUIDES("Guies conversa"),
    VOCABULARY("Vocabulari"),
    FAVOURITES("Favorits"),
    SETTINGS("Configuració"),

    SUBCATEGORIES_LIST("Llista subcategories"),
    SUBCATEGORY_DETAIL("Detall subcategoria");

    private String screenName;

    ScreenNames(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

}
