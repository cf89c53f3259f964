/*
 * Coordinates LanguageDAO to install, query and remove language packages and their content trees.
 * Installing downloads a LanguageGCU, inserts the language row, reads back its database id and
 * stores the content list under that id, using -1 as the root parent. Content queries for home
 * screens, vocabulary and search look up the default language's id on each call. The list of all
 * languages is built by marking catalog entries with download and default flags taken from the
 * installed languages. The only state held is the lazily created singleton.
 */
package cat.gencat.mobi.gcu.domain.business;

import android.content.Context;

import cat.gencat.mobi.gcu.data.dataaccess.LanguageDAO;
import cat.gencat.mobi.gcu.data.storage.sqlite.GCUDatabaseHandler;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Class that handle languages model and dao
 */
public class LanguageBO {
    /**
     * Lazily created shared instance, set on the first getInstance call.
     */
    public static LanguageBO languageBO;

    public static LanguageBO getInstance() {
        if (languageBO == null) {
            languageBO = new LanguageBO();
        }

        return languageBO;
    }

    /**
     * Download and save in database language
     *
     * @param ctx
     * @param language
     * @return
     */
    public int downloadAndSaveAllLanguage(Context ctx, String language) {
        // -1 marks a failed download; on success the database id of the installed language is
        // returned.
        LanguageGCU languageGCU = downloadLanguage(ctx, language);
        if (languageGCU == null) {
            return -1;
        }

        return saveLanguageGCU(ctx, languageGCU);
    }

    /**
     * Dowload language selected
     *
     * @param ctx
     * @param language
     * @return
     */
    private LanguageGCU downloadLanguage(Context ctx, String language) {
        return LanguageDAO.getInstance().downloadLanguage(ctx, language);
    }

    /**
     * Save a language and all the related with it in database
     *
     * @param ctx
     * @param languageGCU
     * @return
     */
    private int saveLanguageGCU(Context ctx, LanguageGCU languageGCU) {
        // Save the language
        LanguageDAO.getInstance().addLanguageToDatabase(ctx, languageGCU);
        // Get the database id of de language
        int idLanguage = getLanguageId(ctx, languageGCU);
        // We should pass to all content the id of the current language
        // to be stored in database
        List<ContentGCU> contentGCUList = languageGCU.getContentList();
        // Save contents and all the child contents related with this language
        saveContentsListGCU(ctx, idLanguage, contentGCUList);
        LogUtil.i(ConstantsLogs.TAG_INFO, "LanguageBO Finish Installing in DB " + languageGCU.getCodeLanguage() + " OK");
        // The id comes from a lookup after the insert, and the contents were stored under it, so
        // the caller gets the same id the contents reference.
        return idLanguage;
    }

    public String getLanguageSizeByCode(Context ctx, String languageCode) {
        // Size comes back as a string from the DAO; no conversion happens here.
        return LanguageDAO.getInstance().getLanguageSizeByCode(ctx, languageCode);
    }

    /**
     * Delete all info about the current language
     *  @param ctx
     * @param languageCode
     * @param languageId
     */
    public void deleteAllLanguage(Context ctx, String languageCode, int languageId) {
        // File removal is keyed by language code and database removal by id, so the caller must
        // pass both values for the same language.
        deleteFilesLanguage(ctx, languageCode);
        deleteDatabaseLanguage(ctx, languageId);
    }

    /**
     * Delete the language and contents from database
     *
     * @param ctx
     * @param languageId
     */
    private void deleteDatabaseLanguage(Context ctx, int languageId) {
        // The language row is deleted first, then every content row that carries the same language
        // id.
        LanguageDAO.getInstance().deleteDatabaseLanguage(ctx, languageId);
        LanguageDAO.getInstance().deleteAllContentsOfLanguage(ctx, languageId);
    }

    /**
     * Delete the language and resource files about the current language from file system
     *
     * @param ctx
     * @param languageCode
     */
    private void deleteFilesLanguage(Context ctx, String languageCode) {
        LanguageDAO.getInstance().deleteFileLanguage(ctx, languageCode);
    }

    /**
     * Get the audio file
     *
     * @param ctx
     * @param audioFile
     */

    public File getAudioFile(Context ctx, String audioFile) {
        // The audio file is always resolved under the default language's code, whatever language
        // the caller is showing.
        String defaultCode = LanguageDAO.getInstance().getCodeLanguageDefault(ctx);
        return LanguageDAO.getInstance().getAudioFile(ctx, defaultCode, audioFile);
    }

    /**
     * Get all downloaded languages
     *
     * @param ctx
     */

    public List<LanguageGCU> getAllLanguagesList(Context ctx) {
        return LanguageDAO.getInstance().getAllLanguagesList(ctx);
    }
    /**
     * Get database id of the selected language
     *
     * @param ctx
     * @param languageGCU
     * @return
     */
    private int getLanguageId(Context ctx, LanguageGCU languageGCU) {
        return LanguageDAO.getInstance().getLanguageId(ctx, languageGCU);
    }

    public int getIdLanguageDefault(Context ctx) {
        return LanguageDAO.getInstance().getIdLanguageDefault(ctx);
    }

    /**
     * Set selected language as default
     *
     * @param ctx
     * @param idLanguage
     * @return
     */

    public long setDefaultLanguage(Context ctx, int idLanguage, boolean isDefault) {
        // The DAO's long result is passed through as it is; isDefault decides whether the flag is
        // set or cleared.
        return LanguageDAO.getInstance().setDefaultLanguage(ctx, idLanguage, isDefault);
    }
    public long setDefaultLanguageByCode(Context ctx, String pCodeLanguage, boolean isDefault) {
        // Same as setDefaultLanguage but selects the language by its code.
        return LanguageDAO.getInstance().setDefaultLanguageByCode(ctx, pCodeLanguage, isDefault);
    }

    /**
     * Get language list
     *
     * @param ctx
     */

    public List<LanguageLocal> getAllLanguagesLocalList(Context ctx, Boolean isAll) {
        // Get the language list downloaded
        List<LanguageGCU> pLanguageList = getAllLanguagesList(ctx);
        // Get all languages
        List<LanguageLocal> allLanguageList = getAllLanguageLocal(ctx, isAll);
        // Merge the two lists leaving the lengt of allLanguageList
        return mergeLanguages(pLanguageList, allLanguageList);
    }
    public LanguageLocal getLanguageLocalByCode(Context pContext, String pCode) {
        // false is passed as isAll, the same value getAllLanguagesLocalList forwards when asked for
        // the narrower list.
        List<LanguageLocal> allLanguageList = getAllLanguageLocal(pContext, false);
        for (LanguageLocal language: allLanguageList) {
            // Exact, case-sensitive code match; the first match wins.
            if (language.getCodeLanguage().contentEquals(pCode)) {
                return  language;
            }
        }

        // An unknown code falls back to the first catalog entry, and an empty catalog makes get(0)
        // throw.
        return allLanguageList.get(0);
    }

    public int getIdLanguageByCode(Context ctx, String languageCode) {
        return LanguageDAO.getInstance().getIdLanguageByCode(ctx, languageCode);
    }

    public String getCodeLanguageDefault(Context ctx) {
        return LanguageDAO.getInstance().getCodeLanguageDefault(ctx);
    }

    /**
     * Save contents and all the childs related with this contents
     *
     * @param ctx
     * @param idLanguage
     * @param contentGCUList
     */
    public void saveContentsListGCU(Context ctx, int idLanguage, List<ContentGCU> contentGCUList) {
        // A null or empty list skips the DAO call; -1 is passed as the parent id of the top-level
        // contents.
        if (contentGCUList != null && contentGCUList.size() > 0) {
            // -1 is the root parent
            LanguageDAO.getInstance().saveListContentInDataBase(ctx, contentGCUList, idLanguage, GCUDatabaseHandler.CONTENT_GCU_VALUE_NO_PARENT);
        }
    }

    /**
     * Get category list or special category (favorites) list when click in
     * category with childs
     *
     * @param ctx
     */
    public List<ContentGCU> getContentGCUListByParent(Context ctx, ContentGCU contentGCU) {
        // Children are looked up by the clicked content's own language id, with its content id
        // used as the parent id.
        return LanguageDAO.getInstance().getContentGCUByIdLanguageAndIdParent(ctx, contentGCU.getIdLanguage(), contentGCU.getIdContent());
    }

    /**
     * Get all categories from ROOT category to show in home when there is no
     * category selected
     *
     * @param ctx
     */
    public List<ContentGCU> getContentGCUDefault(Context ctx) {
        // -1 selects the top level of the default language's content tree.
        return getContentGCUByIdLanguageAndIdParent(ctx, getIdLanguageDefault(ctx), GCUDatabaseHandler.CONTENT_GCU_VALUE_NO_PARENT);
    }

    /**
     * Get category list of the language and parent
     *
     * @param ctx
     * @param idLanguage
     * @param idParent
     * @return
     */
    private List<ContentGCU> getContentGCUByIdLanguageAndIdParent(Context ctx, int idLanguage, int idParent) {
        return LanguageDAO.getInstance().getContentGCUByIdLanguageAndIdParent(ctx, idLanguage, idParent);
    }

    /**
     * Return contents of the parent in the default language
     *
     * @param ctx
     * @param idParent     parent
     * @param vocabulary
     */
    public List<ContentGCU> getContentGCUByIdLanguageAndIdParentIsVocabulary(Context ctx, int idParent, boolean vocabulary) {
        // The default language id is read again on every call, so a change of default takes effect
        // at once.
        int idLanguage = getIdLanguageDefault(ctx);
        return LanguageDAO.getInstance().getContentGCUByIdLanguageAndIdParentIsVocabulary(ctx, idLanguage, idParent, vocabulary);
    }

    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguageAndString(Context ctx, String searchValue, boolean vocabulary) {
        int idLanguage = getIdLanguageDefault(ctx);
        // Search runs only within the current default language.
        return LanguageDAO.getInstance().getAllContentsGCUVocabularyByDefaultLanguageAndString(ctx, idLanguage, searchValue, vocabulary);
    }
    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguage(Context ctx,  boolean vocabulary) {
        int idLanguage = getIdLanguageDefault(ctx);
        return LanguageDAO.getInstance().getAllContentsGCUVocabularyByDefaultLanguage(ctx, idLanguage, vocabulary);
    }

    private List<LanguageLocal> getAllLanguageLocal(Context ctx, Boolean isAll) {
        return LanguageDAO.getInstance().getAllLanguageLocal(ctx, isAll);
    }


    /**
     * Mutates the catalog entries in place and returns the same list, keeping its order and
     * length; for example catalog [ca, es, en] with downloaded [es, default] gives es downloaded
     * and default, and ca and en neither.
     */
    private List<LanguageLocal> mergeLanguages(List<LanguageGCU> languageList, List<LanguageLocal> languageLocalList) {

        for (int i = 0; i < languageLocalList.size(); i++) {
            LanguageLocal currentLanguage = languageLocalList.get(i);
            //Get position in downloaded list when we can find the current language
            int position = getPositionElement(currentLanguage.getCodeLanguage(), languageList);
            // A downloaded language copies its default flag from the installed record; any other
            // language is reset to not downloaded and not default, overwriting whatever the entry
            // held.
            if (position >= 0) {
                currentLanguage.setIsDownloaded(true);
                currentLanguage.setIsDefault(languageList.get(position).isDefault());
            } else {
                currentLanguage.setIsDownloaded(false);
                currentLanguage.setIsDefault(false);
            }
            languageLocalList.set(i, currentLanguage);
        }
        return languageLocalList;
    }

    /**
     * Linear search by exact code that returns the first matching index or -1, so the merge costs
     * catalog size times installed count comparisons.
     */
    private int getPositionElement(String currentCode, List<LanguageGCU> languageList) {

        for (int i = 0; i < languageList.size(); i++) {
            LanguageGCU languageGCU = languageList.get(i);
            if (languageGCU.getCodeLanguage().contentEquals(currentCode)) {
                return i;
            }
        }
        return -1;

    }
}
