/*
 * Holds app-wide constants read directly by other classes: content language codes, default
 * languages, asset font paths, result and request codes, and the name parts used for downloaded
 * language data. For example, the media player opens bundled audio under the DEFAULT_LANGUAGE
 * folder of the assets, and toolbar titles are read at index POSITION_CATALAN of a content's title
 * list. Several fields are static but not final, so any code can reassign them at run time.
 */
package cat.gencat.mobi.gcu.presentation.util;

public class ConstantGCU {

    // DEFINICIó VERSIÓ DE L'APP
    public static String APP_VERSION_NAME = "3.1.0";

    public static final boolean LOGS_ENABLED = true;
    public static final String URL_EXTENSION_FILE = ".zip";

    // DEFINICIO IDIOMES APP
    public static final String LANGUAGE_EN = "en";
    /**
     * These lowercase codes, together with LANGUAGE_EN, are case labels in
     * LanguageUtils.getLanguageNameByCode, so they must stay final compile-time constants or that
     * switch no longer compiles.
     */
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_CA = "ca";
    public static final String LANGUAGE_OC = "oc";
    public static final String LANGUAGE_DE = "de";
    public static final String LANGUAGE_IT = "it";
    public static final String LANGUAGE_PT = "pt";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_SV = "sv";
    public static final String LANGUAGE_HE = "he";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_SW = "sw";
    public static final String LANGUAGE_AR = "ar";

    /**
     * DEFAULT_LANGUAGE ("ca") is the assets folder that MediaPlayerUtil reads bundled audio from,
     * so an audio path "x.mp3" opens "ca/x.mp3"; DEFAULT_LANGUAGE_APP is a separate default, "en".
     */
    public static final String DEFAULT_LANGUAGE = LANGUAGE_CA;
    public static final String DEFAULT_LANGUAGE_APP = LANGUAGE_EN;
    /**
     * Indexes into a content's title list: getToolbarTitle reads index 1 as the Catalan title, so
     * a non-null list needs at least two entries.
     */
    public static int POSITION_CATALAN = 1;
    public static int POSITION_TRANSLATION = 0;

    // DEFINICIÓ CODIS DELS IDIOMES
    public static String CATALAN_LANGUAGE_CODE = "CA";
    public static String HEBREW_LANGUAGE_CODE = "HE";
    public static String SVENSKA_LANGUAGE_CODE = "SV";
    public static String SWIAHILI_LANGUAGE_CODE = "SW";
    public static String ARABIC_LANGUAGE_CODE = "AR";
    public static String VOCABULARY_VALUE = "Vocabulari";

    // DEFINICIÓ ASSETS
    public static final String ASSETS_FONTS_MONTSERRAT_ULTRALIGHT = "fonts/Montserrat-UltraLight.otf";
    public static final String ASSETS_FONTS_MONTSERRAT_BOLD = "fonts/Montserrat-Bold.otf";
    public static final String ASSETS_FONTS_MONTSERRAT_REGULAR = "fonts/Montserrat-Regular.otf";

    // URL DEPENDENT DEL SERVIDOR DE DESENVOLUPAMENT O PRODUCTE
    public static final String URL_DEV_LANGUAGE_ID_ES = "es";
    public static final String URL_DEV_LANGUAGE_ID_FR = "fr";

    // LINKS UNIVERSITATS
    public static String LINK_UNIVERSITAT_URL_1 = "http://universitatsirecerca.gencat.cat/ca/inici/";
    public static String LINK_UNIVERSITAT_URL_2 = "http://www.ub.edu";
    public static String LINK_UNIVERSITAT_URL_3 = "http://www.intercat.cat";

    // BLOC DE DEFINICIÓ DE FORMES DE DROPBOX
    private static final String URL_PREFIX_PRE = "https://dl.dropboxusercontent.com/s/"; // preproduccio
    private static final String URL_PATH_ES_PRE = "DROPBOX_SHARE_ID_ES/es"; // path espanyol
    private static final String URL_PATH_FR_PRE = "DROPBOX_SHARE_ID_FR/fr"; // path francès
    private static final String URL_PREFIX_PRO = "http://www.intercat.cat"; // produccio
    private static final String URL_PATH_PRO = "/gcu/"; // path produccio

    // DEFINICIÓ DE CONSTANTS DE CODI PER A NOTIFICACIONS DEL SISTEMA
    public static final int RESULT_CODE_LANGUAGE_APP = 2;
    public static final int RESULT_CODE_LANGUAGE_PACKAGE = 1;
    public static final int REQUEST_CODE_FAVORITE_FRAGMENT = 666;

    // DEFINICIÓ DE CONSTANTS DE NOM DE FITXER DE DESTI
    public static final String PATH_FILE_GCU_PREFIX = "gcu_data";
    public static final String PATH_FILE_GCU_FOLDER = "languages";

}
