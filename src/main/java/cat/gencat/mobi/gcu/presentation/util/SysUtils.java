package cat.gencat.mobi.gcu.presentation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TextView;

import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;

import java.util.Locale;

/**
 * @description {@link SysUtils} clase que agrupa toda l'utilitat de proces de la aplicacio complement de {@link LolliPopUtils} en aquest cas
 * enfocada a personalitzar la tipografia gracies a un singleton ,però tambien de utilitzar altres processos freqüents com cercar un servei android
 * entre altres o buscar les caracteristiques d'un idioma.
 *
 * @see Locale
 * @see android.content.Context
 * @see TextView
 */
public final class SysUtils {

    /***
     * @description Atributo de singleton de la implementacion
     */
    public static SysUtils sysUtils;

    /***
     * @description Atributo privado propio del metodo applyFontMontserratBold
     */
    private Typeface typeFaceMontserratBold = null;

    /***
     * @description Atributo privado propio del metodo applyFontMontserratRegular
     */
    private Typeface typeFaceMontserratRegular = null;

    /***
     * @description Atributo privado propio del metodo applyFontMontserratUltraLight
     */
    private Typeface typeFaceMontserratUltraLight = null;

    /***
     * @description Constructor privado vacio
     */
    private SysUtils() {

    }

    /***
     * @description Metodo publico que responde con la instancia de la clase
     * @return Instancia de la clase
     */
    public static synchronized SysUtils getInstance() {
        // The method is synchronized, so concurrent first calls create a single instance. The
        // cached Typeface fields below then live as long as the process.
        if (sysUtils == null) {
            sysUtils = new SysUtils();
        }
        return sysUtils;
    }

    /**
     * @description Metodo publico que una vez determinado el idioma actualiza el contexto de configuracion de la aplicacion.
     * @param context Contexto de actividad desde donde se hace la llamada.
     */
    public void updateConfigurationLanguage(Context context) {
        Locale myLocale = getLocaleFromPreferences(context);
        if (myLocale != null) {
            // The default Locale is updated as well as the resources, so locale-dependent
            // formatting and resource lookup agree.
            Locale.setDefault(myLocale);
            android.content.res.Configuration configAux = new android.content.res.Configuration();
            configAux.locale = myLocale;
            // Only this context's resources are updated; applyLanguage updates the application
            // context's resources instead.
            context.getResources().updateConfiguration(configAux, null);
        }
    }

    /**
     * @description Metodo publico que re-renderiza la actividad despues de actualizar el idioma en el contexto de esta.
     * @param context Contexto de actividad desde donde se hace la llamada.
     */
    public void updateConfigurationLanguageAndRestart(Context context) {
        updateConfigurationLanguage(context);
        applyLanguage(context);
        // The cast throws if context is not an Activity. Only MainActivity is redrawn; any other
        // activity keeps its current texts until it is recreated.
        restartActivityView((Activity)context);
    }

    /**
     * @description Metodo publico que responde el Locale del idioma seleccionado por el usuario desde preferencias.
     * @param context Contexto de actividad desde donde se hace la llamada.
     */
    public Locale getLocaleFromPreferences(Context context){
        Locale myLocale = null;

        String lang =  SettingsBO.getInstance().getLanguageApplication(context);
        // A null language means none is stored, and the caller must then keep the current locale.
        if (lang == null) {
            return  myLocale;
        }
        myLocale = new Locale(lang);
        return myLocale;
    }

    /**
     * @description Metodo publico que aplica el idioma a la aplicacion desde la configuracion de preferencias
     * @param context Contexto de actividad desde donde se hace la llamada.
     */
    public void applyLanguage(Context context) {
        final String languageApp = FrontControllerGCU.getInstance().getSettingsBO().getLanguageApplication(context);
        if (languageApp != null) {
            Locale myLocale = new Locale(languageApp);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            context.getApplicationContext().getResources().updateConfiguration(config, null);
        }
    }

    /***
     * @description Metodo que renderiza la actividad pasada como parametro si es MainActivity.
     * @param activity Activity padre desde donde se hace la llamada.
     * */
    private void restartActivityView(Activity activity){
        if(activity instanceof MainActivity) {
            // configureView is told the rebuild comes from a language change.
            boolean isFromChangeLanguage = true;
            ((MainActivity) activity).configureView(isFromChangeLanguage);
        }
    }

    /***
     * @description Metodo publico que responde el número de idiomas disponibles de la aplicacion.
     * */
    public int getLanguagesInstalledCount(Context context) {
        return FrontControllerGCU.getInstance().getLanguageBO().getAllLanguagesList(context).size();
    }

    /***
     * @description Metodo publico que funciona como BiMap devolviendo la tupla asociada sin tener que duplicar informacion.
     * @param key Code Language para hacer el calculo
     * */
    public String getCodeLanguageByCode(String key) {
        // The four codes are swapped in two pairs, and any other code is returned unchanged.
        // Applying the method twice returns the original key. A null key throws.
        String valueResult = key;
        if(key.equalsIgnoreCase(ConstantGCU.HEBREW_LANGUAGE_CODE)){
            valueResult = ConstantGCU.SWIAHILI_LANGUAGE_CODE;
        }else if(key.equalsIgnoreCase(ConstantGCU.SWIAHILI_LANGUAGE_CODE)){
            valueResult = ConstantGCU.HEBREW_LANGUAGE_CODE;
        }else if(key.equalsIgnoreCase(ConstantGCU.ARABIC_LANGUAGE_CODE)){
            valueResult = ConstantGCU.SVENSKA_LANGUAGE_CODE;
        }else if(key.equalsIgnoreCase(ConstantGCU.SVENSKA_LANGUAGE_CODE)){
            valueResult = ConstantGCU.ARABIC_LANGUAGE_CODE;
        }
        return valueResult;
    }

    /***
     * @description Metodo publico que responde un TextView con la fuente custom corespondiente.
     * @param context Contexto de actividad donde se hace la llamada.
     * @param textView Objeto al que hay que aplicar la fuente custom.
     * */
    public void applyFontMontserratBold(Context context, TextView textView){
        if(typeFaceMontserratBold==null){
            // The font is loaded from assets once, through the application context so that no
            // activity is retained, and is reused for every later call.
            typeFaceMontserratBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ConstantGCU.ASSETS_FONTS_MONTSERRAT_BOLD);
        }
        textView.setTypeface(typeFaceMontserratBold);
    }

    /***
     * @description Metodo publico que responde un TextView con la fuente custom corespondiente.
     * @param context Contexto de actividad donde se hace la llamada.
     * @param textView Objeto al que hay que aplicar la fuente custom.
     * */
    public void applyFontMontserratRegular(Context context, TextView textView ){
        if(typeFaceMontserratRegular==null){
            this.typeFaceMontserratRegular = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ConstantGCU.ASSETS_FONTS_MONTSERRAT_REGULAR);
        }
        textView.setTypeface(typeFaceMontserratRegular);
    }

    /***
     * @description Metodo publico que responde un TextView con la fuente custom corespondiente.
     * @param context Contexto de actividad donde se hace la llamada.
     * @param textView Objeto al que hay que aplicar la fuente custom.
     * */
    public void applyFontMontserratUltraLight(Context context, TextView textView ){
        if(typeFaceMontserratUltraLight==null){
            this.typeFaceMontserratUltraLight = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ConstantGCU.ASSETS_FONTS_MONTSERRAT_ULTRALIGHT);
        }
        textView.setTypeface(typeFaceMontserratUltraLight);
    }

    /***
     * @description Metodo publico que es responsable de detectar si un servicio en el manifest se encuentra activo.
     * @param context Contexto de actividad donde se hace la llamada.
     * @param serviceClass Clase de tipo service definida en el manifiesto
     * @return Booleano que indica si el servicio esté activo
     * @see ActivityManager.RunningServiceInfo
     */
    public boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so a match is not missed because of a
        // result limit. The comparison uses the fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
