package cat.gencat.mobi.gcu.presentation.analytics.favourite;

/**
 * Interface to track setting a vocabulary as favourite.
 */

public interface FavouriteTracker {

    /**
     * Sent as the content type, which tells this event apart from the other SELECT_CONTENT events.
     */
    String SET_FAVOURITE = "Marcar favorit";

    void setFavourite(String itemSelected);

}
