/*
 * Keeps one favorites list per language in SharedPreferences, serialized to a String under a key
 * made from KEY_FAVORITES plus the language code. Saving and reading both go through the
 * SharedDataGCU singleton.
 */
package cat.gencat.mobi.gcu.data.dataaccess;

import android.content.Context;

import cat.gencat.mobi.gcu.data.storage.sharedpreferences.SharedDataGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO class. Stores in SharedPreferences the list of favorites of each language,
 * serialized as a String, and retrieves it back as a list.
 */

public class FavoritesDAO {

    public static FavoritesDAO favoritesDAO;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static FavoritesDAO getInstance() {
        if (favoritesDAO == null) favoritesDAO = new FavoritesDAO();
        return favoritesDAO;
    }


    public void saveFavorites(Context context, List<ContentGCU> favoritesArray, String language) {

        try {
            // The cast fails for a list type that is not Serializable; the catch below then logs
            // it and nothing is stored.
            String favorites = SharedDataGCU.getInstance().objectToString((Serializable) favoritesArray);
            if (favorites != null) {
                // Appending the code gives each language its own entry, e.g. "ca" and "es" never
                // overwrite each other.
                SharedDataGCU.getInstance().setSensibleData(context, SharedDataGCU.KEY_FAVORITES + language, favorites);
            }
        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }
    }

    public List<ContentGCU> getFavoritesByLanguage(Context context, String language) {

        try {
            String favoritesString = SharedDataGCU.getInstance().getSensibleData(context, SharedDataGCU.KEY_FAVORITES + language);
            Object objectFavorites = SharedDataGCU.getInstance().stringToObject(favoritesString);
            return (List<ContentGCU>) objectFavorites;

        } catch (Exception e) {
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
            // Any read or deserialization failure yields a new empty list.
            List<ContentGCU> listBack = new ArrayList<>();
            return listBack;
        }
    }
}
