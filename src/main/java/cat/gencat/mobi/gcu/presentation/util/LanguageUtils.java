/*
 * Maps a lowercase language code to a localized string resource through a switch over the
 * ConstantGCU codes and returns that text. The class keeps no state besides the singleton
 * reference.
 */
package cat.gencat.mobi.gcu.presentation.util;

import android.content.Context;

import cat.gencat.mobi.gcu.R;

public class LanguageUtils {

    private static LanguageUtils languageUtils;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LanguageUtils newInstance() {
        if (languageUtils == null) {
            languageUtils = new LanguageUtils();
        }
        return languageUtils;
    }

    /**
     * Any code without a case falls through and returns the placeholder "nothing": this includes
     * ConstantGCU's sv and sw, unknown codes, and differently cased values such as "EN". A null
     * code throws NullPointerException, because a switch on a null String does.
     */
    public String getLanguageNameByCode(Context context, String codeLanguage) {
        String gcu = "nothing";

        switch (codeLanguage) {
            case ConstantGCU.LANGUAGE_EN:
                gcu = context.getString(R.string.descarregar_missatge_en);
                break;

            case ConstantGCU.LANGUAGE_ES:
                gcu = context.getString(R.string.descarregar_missatge_es);
                break;

            case ConstantGCU.LANGUAGE_FR:
                gcu = context.getString(R.string.descarregar_missatge_fr);
                break;

            case ConstantGCU.LANGUAGE_CA:
                gcu = context.getString(R.string.descarregar_missatge_ca);
                break;

            case ConstantGCU.LANGUAGE_OC:
                gcu = context.getString(R.string.descarregar_missatge_oc);
                break;

            case ConstantGCU.LANGUAGE_DE:
                gcu = context.getString(R.string.descarregar_missatge_de);
                break;

            case ConstantGCU.LANGUAGE_IT:
                gcu = context.getString(R.string.descarregar_missatge_it);
                break;

            case ConstantGCU.LANGUAGE_PT:
                gcu = context.getString(R.string.descarregar_missatge_pt);
                break;

            // The zh case reads the resource ending in _xi, while every other case uses a resource
            // whose suffix matches its code.
            case ConstantGCU.LANGUAGE_ZH:
                gcu = context.getString(R.string.descarregar_missatge_xi);
                break;

            case ConstantGCU.LANGUAGE_HE:
                gcu = context.getString(R.string.descarregar_missatge_he);
                break;

            case ConstantGCU.LANGUAGE_RU:
                gcu = context.getString(R.string.descarregar_missatge_ru);
                break;

            case ConstantGCU.LANGUAGE_AR:
                gcu = context.getString(R.string.descarregar_missatge_ar);
                break;


        }
        return gcu;
    }
}
