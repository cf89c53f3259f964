/*
 * Keeps the user's favorite contents per language by reading and writing whole lists through
 * FavoritesDAO. Every add or delete loads the stored list for that language, changes it in memory
 * and writes the complete list back, so the DAO only ever sees full replacements. The class holds
 * no state apart from its lazily created singleton.
 */
package cat.gencat.mobi.gcu.domain.business;

import android.content.Context;

import cat.gencat.mobi.gcu.data.dataaccess.FavoritesDAO;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;

import java.util.List;

/**
 * Class that handle favorites model and dao
 */
public class FavoritesBO {
    /**
     * Lazily created shared instance, set on the first getInstance call.
     */
    public static FavoritesBO favoritesBO;

    public static FavoritesBO getInstance() {
        if (favoritesBO == null) {
            favoritesBO = new FavoritesBO();
        }

        return favoritesBO;
    }

    /**
     * Save the favorite preference
     * @param ctx
     * @param favorite
     * @param languageId
     */
    public void saveFavorite(Context ctx, ContentGCU favorite, String languageId) {
        // The favorite is appended with no duplicate check, so saving the same content twice
        // stores it twice.
        List<ContentGCU> contentGCUList = getFavoritesList(ctx, languageId);
        contentGCUList.add(favorite);
        FavoritesDAO.getInstance().saveFavorites(ctx, contentGCUList, languageId);
    }

    /**
     * Delete the favorite preference selected
     * @param ctx
     * @param favorite
     * @param idLanguage
     */
    public void deleteFavorite(Context ctx, ContentGCU favorite, String idLanguage) {
        List<ContentGCU> contentGCUList = getFavoritesList(ctx, idLanguage);
        for(ContentGCU content : contentGCUList){
            // Matches on content id rather than object identity, and only the first match is
            // removed; the break ends the for-each loop right after the removal, so the iterator
            // is not advanced over the changed list.
            if(favorite.getIdContent() == content.getIdContent()){
                contentGCUList.remove(content);
                break;
            }
        }
        // The list is written back even when no entry matched, which leaves the stored favorites
        // unchanged.
        FavoritesDAO.getInstance().saveFavorites(ctx, contentGCUList, idLanguage);
    }

    /**
     * Save the favorites list
     * @param ctx
     * @param favoriteList
     * @param language
     */

    public void saveFavoritesList(Context ctx, List<ContentGCU> favoriteList, String language) {
        // Replaces the whole stored list for that language with the given one.
        FavoritesDAO.getInstance().saveFavorites(ctx, favoriteList, language);
    }

    /**
     * Get the favorites of the language
     * @param ctx
     * @return
     */
    public List<ContentGCU> getFavoritesList(Context ctx, String language) {
        return FavoritesDAO.getInstance().getFavoritesByLanguage(ctx, language);
    }

}
