package cat.gencat.mobi.gcu.data.dataaccess;

import android.content.Context;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.data.storage.file.FileStorage;
import cat.gencat.mobi.gcu.data.storage.sqlite.GCUDatabaseHandler;
import cat.gencat.mobi.gcu.data.webservice.GCUWebService;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageGCU;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.domain.parser.GCUParserJSON;
import cat.gencat.mobi.gcu.presentation.util.BroadCastUtil;
import cat.gencat.mobi.gcu.presentation.util.logutils.ConstantsLogs;
import cat.gencat.mobi.gcu.presentation.util.logutils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LanguageDAO {

    public static LanguageDAO languageDAO;


    public static LanguageDAO getInstance(){
        if (languageDAO == null) languageDAO = new LanguageDAO();
        return languageDAO;
    }

    /**
     * Function that calls the web service to download the zip file of one language and store it in Android files system
     *
     * @param context
     * @param codeLanguage
     */
    public LanguageGCU downloadLanguage(Context context, String codeLanguage) {

        // Stays null until parsing succeeds; every failure path returns null, so callers must
        // check for it.
        LanguageGCU languageDownloaded = null;
        String url = this.getUrl(context, codeLanguage);
        GCUWebService webService = new GCUWebService();
        File zipFile = null;

        try {
            zipFile = webService.downloadZipFile(context, url, codeLanguage);

            if (zipFile != null) {

                FileStorage.processZipFile(context, zipFile);

                LogUtil.i(ConstantsLogs.TAG_INFO, "LANGUAGEDAO Finish Download File: " + codeLanguage + ".zip OK");

            } else {
                // A null zip means the download produced nothing, so there is nothing to process
                // or parse.
                return null;
            }

        } catch (IOException e) {
            // An IOException during download or unzip does not stop the method; it still tries to
            // read a JSON file that may be left from an earlier install.
            LogUtil.d(ConstantsLogs.TAG_EXCEPTION, e.getMessage());
        }

        //Read the file language json saved in the Android File System and  create the model object LanguageGCU
        String jsonString = null;
        try{
            jsonString = FileStorage.getJSONStringFromLanguage(context, codeLanguage);
        } catch (Exception e){
            System.out.println(e.getMessage());
        }

        // Without the language JSON no model can be built, so the installing broadcast is never
        // sent.
        if (jsonString == null) return null;

        // Sent only once the JSON is readable, just before parsing, so listeners see "installing"
        // after the download has finished.
        BroadCastUtil.getInstance().sendBroadCastInstalling(context);

        GCUParserJSON parser = new GCUParserJSON();
        languageDownloaded = parser.parseLanguageGCU(jsonString);
        // The code is set from the request, not the parsed JSON, so the returned object always
        // carries the code that was asked for.
        languageDownloaded.setCodeLanguage(codeLanguage);

        return languageDownloaded;
    }


    /**
     * Method that creates the url that is going to call to download the file with the selected language code
     * @param context
     * @param languageCode
     * @return url
     */
    private String getUrl(Context context, String languageCode){

        // The URL is services + path + code + extension, all from resources; e.g. with code "en"
        // the result ends in "en" followed by the extension string.
        String url = context.getResources().getString(R.string.url_services) + context.getResources().getString(R.string.url_path);
        url += languageCode;
        url += context.getResources().getString(R.string.url_extension_type);
        return url;
    }


    /**
     * Add language to database
     * @param context
     * @param language
     */
    public long addLanguageToDatabase(Context context, LanguageGCU language) {
        return GCUDatabaseHandler.getInstance(context).saveLanguageGCU(language);
    }

    /**
     * Get list of languages from database
     * @param context
     */
    public List<LanguageGCU> getAllLanguagesList(Context context) {
        return GCUDatabaseHandler.getInstance(context).getAllLanguagesGCU();
    }

    public int getIdLanguageDefault(Context context){
        return GCUDatabaseHandler.getInstance(context).getIdLanguageDefault();
    }

    public String getCodeLanguageDefault(Context context){
        return GCUDatabaseHandler.getInstance(context).getCodeLanguageDefault();
    }

    public int getIdLanguageByCode(Context context, String codeLanguage){
        // Assumes the code exists in the database; a missing language leads to getIdLanguage being
        // called on whatever getLanguageByCode returns.
        return GCUDatabaseHandler.getInstance(context).getLanguageByCode(codeLanguage).getIdLanguage();
    }


    /**
     * Set a language as default to use in list of contents
     * @param context
     * @param idLanguage
     */
    public long setDefaultLanguage(Context context, int idLanguage, boolean defaultLanguage) {
        return GCUDatabaseHandler.getInstance(context).setLanguageValueDefault(idLanguage, defaultLanguage);
    }

    public long setDefaultLanguageByCode(Context context, String codeLanguage, boolean defaultLanguage) {
        return GCUDatabaseHandler.getInstance(context).setLanguageValueDefaultByCode(codeLanguage, defaultLanguage);
    }

    /**
     * Store list of contents in data base using the id of the language they belong to and the id of their parent
     * @param context
     * @param contentList
     * @param idLanguage
     * @param idParent
     */
    public void saveListContentInDataBase(Context context, List<ContentGCU> contentList, int idLanguage, int idParent) {
        GCUDatabaseHandler.getInstance(context).saveContentGCUList(contentList, idLanguage, idParent, false);
    }


    /**
     * Get contents from data base by id of language and id of parent
     * @param context
     * @param idLanguage
     * @param idParent
     */
    public List<ContentGCU> getContentGCUByIdLanguageAndIdParent(Context context, int idLanguage, int idParent) {
        return GCUDatabaseHandler.getInstance(context).getListContentsGCU(idLanguage, idParent);
    }

    public List<ContentGCU> getContentGCUByIdLanguageAndIdParentIsVocabulary(Context context, int idLanguage, int idParent, boolean isVocabulary) {
        return GCUDatabaseHandler.getInstance(context).getListContentsGCUIsVocabulary(idLanguage, idParent, isVocabulary);
    }

    /**
     * Get id of language stored in data base providing de language object
     * @param context
     * @param language
     */
    public int getLanguageId(Context context, LanguageGCU language) {
        return GCUDatabaseHandler.getInstance(context).getLanguageId(language);
    }

    /**
     * Delete a language from data base
     * @param context
     * @param idLanguage
     */
    public void deleteDatabaseLanguage(Context context, int idLanguage) {
        GCUDatabaseHandler.getInstance(context).deleteLanguage(idLanguage);
    }

    /**
     * Delete all contents from data base of a language
     * @param context
     * @param idLanguage
     */
    public void deleteAllContentsOfLanguage(Context context, int idLanguage) {
        GCUDatabaseHandler.getInstance(context).deleteContentsByLanguage(idLanguage);
    }


    /**
     * Get all contents VOCABULARY using the id of the language, filtered by the query string if it is not empty
     * @param context
     * @param idLanguage
     * @return List<Content>
     */
    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguageAndString(Context context,
                                                                                  int idLanguage,
                                                                                  String queryString,
                                                                                  boolean isVocabulary){

        // Null and "" both mean "no filter", so the unfiltered query is used rather than searching
        // for an empty string.
        if (queryString == null || queryString.contentEquals("")){
            return GCUDatabaseHandler.getInstance(context).getAllContentsGCUVocabularyByDefaultLanguage(idLanguage, isVocabulary);
        } else {
            return GCUDatabaseHandler.getInstance(context).getAllContentsGCUVocabularyByDefaultLanguageAndSearchString(idLanguage, queryString, isVocabulary);
        }
    }


    /**
     * Get all contents VOCABULARY using the id of the language
     * @param context
     * @param idLanguage
     * @return List<Content>
     */
    public List<ContentGCU> getAllContentsGCUVocabularyByDefaultLanguage(Context context,
                                                                         int idLanguage,
                                                                         boolean isVocabulary){

    return GCUDatabaseHandler.getInstance(context).getAllContentsGCUVocabularyByDefaultLanguage(idLanguage, isVocabulary);
    }

    /**
     * Delete the files of a language from Android file System
     * @param context
     * @param codeLanguage
     */
    public void deleteFileLanguage(Context context, String codeLanguage) {
        FileStorage.deleteFileLanguage(context, codeLanguage);
    }


    /**
     * List of languages to download and use, built from the codes, names and sizes
     * defined in the resource arrays.
     *
     * @param context
     */
    public List<LanguageLocal> getAllLanguageLocal(Context context, Boolean isLanding) {
        // The three arrays are read by the same index, so they must be in the same order; if the
        // names or sizes array is shorter than the codes array, an ArrayIndexOutOfBoundsException
        // is thrown.
        String[] codeLanguages = context.getResources().getStringArray(R.array.languages_codes_array);
        // isLanding only changes the display names; codes and sizes are the same for both cases.
        String[] namesLanguages = isLanding?context.getResources().getStringArray(R.array.landing_languages_names_array):context.getResources().getStringArray(R.array.languages_names_array);
        String[] sizeLanguages = context.getResources().getStringArray(R.array.languages_sizes_array);
        List<LanguageLocal> languageLocalList = new ArrayList<LanguageLocal>();

        for (int i = 0; i<codeLanguages.length; i++) {
            LanguageLocal languageLocal = new LanguageLocal();
            languageLocal.setCodeLanguage(codeLanguages[i]);
            languageLocal.setTitleLanguage(namesLanguages[i]);
            languageLocal.setSize(sizeLanguages[i]);
            languageLocalList.add(languageLocal);
        }
        return languageLocalList;
    }


    /**
     * Reads the file size data for a file, already stored in disk.
     * @param context
     * @param languageCodeStored
     * @return size of the language stored in disk.
     */
    public String getLanguageSizeByCode(Context context, String languageCodeStored) {

        return FileStorage.getLanguageSizeInDisk(context, languageCodeStored);

    }

    public File getAudioFile(Context context, String keyContent, String idLanguage) {

        File audioFile = FileStorage.getAudioFileByNameAndCode(context, keyContent, idLanguage);

        return audioFile;
    }
}
