package cat.gencat.mobi.gcu.presentation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description {@link PaintColorsUtils} clase responsable de gestionar todo el tema de color para la aplicacion, este mediante un metodo singleton hace peticiones
 * de obtencion de sobre un pool definidos de colores y otros metodos.
 */
public class PaintColorsUtils {

    /***
     * @description Atributo privado de singleton de la implementacion
     */
    private static PaintColorsUtils paintColorsUtils;

    /***
     * @description Constantes de timer para el sprite de subida y bajada de icono
     */
    private static final int INITIAL_DELAY = 0;
    private static final int TIMER_CHANGE_ICON = 200;

    /***
     * @description Metodo que responde con la instancia de la clase
     * @return Instance of PaintColorsUtils
     */
    public static PaintColorsUtils getInstance(){
        if(paintColorsUtils==null){
            paintColorsUtils = new PaintColorsUtils();
        }
        return paintColorsUtils;
    }

    /***
     * @description Metodo que pinta un LinearLayout del adaptador de las listas de contenido
     * de primer nivel segun la posicion en la que se encuentra en la vista
     * @param context Contexto de actividad desde donde se hace la llamada
     * @param content Elemento de tipo contenido
     * @param view LinearLayout a pintar segun la posicion
     * @param position Posicion de la vista en el adaptador
     */
    public void paintLayoutByPosition(Context context, ContentGCU content, LinearLayout view, int position){
        // Only the remainder modulo 7 picks the color, so the seven guide_item colors repeat every
        // seven rows; position 9 gets guide_item_3. A negative position gives a negative remainder
        // and falls to the default, which is guide_item_1.
        int positionPaint = position % 7;
        int color;
        switch(positionPaint) {
            case 0:
                color = ContextCompat.getColor(context,  R.color.guide_item_1);
                view.setBackgroundColor(color);
                // The color is also stored on the content so that later calls, such as
                // getResourceByPositionAndParentId, can recognise the parent by comparing against
                // this exact int.
                content.setColorBackground(color);
                break;
            case 1:
                color = ContextCompat.getColor(context,  R.color.guide_item_2);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            case 2:
                color = ContextCompat.getColor(context,  R.color.guide_item_3);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            case 3:
                color = ContextCompat.getColor(context,  R.color.guide_item_4);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            case 4:
                color = ContextCompat.getColor(context,  R.color.guide_item_5);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            case 5:
                color = ContextCompat.getColor(context,  R.color.guide_item_6);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            case 6:
                color = ContextCompat.getColor(context,  R.color.guide_item_7);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
            default:
                color = ContextCompat.getColor(context,  R.color.guide_item_1);
                view.setBackgroundColor(color);
                content.setColorBackground(color);
                break;
        }
    }

    /***
     * @description Metodo que setea en los elementos por posicion de un listado su
     * propio color calculado a partir del primer elemento del listado
     * @param contentParentList Listado de contenidos a pintar
     * @return List<ContentGCU> Listado de Contenidos pintados
     */
    public List<ContentGCU> setColorsByParent(List<ContentGCU> contentParentList){
        if(contentParentList!=null) {
            // Index 0 is the reference element and is never recoloured; its background is the base
            // every other element is darkened from.
            for(int i = 1; i < contentParentList.size(); i++) {
                ContentGCU subcontent = contentParentList.get(i);
                // i % 4 already lies in 0..3, so the rounding has no effect; the percentages cycle
                // 0.90, 0.85, 0.90, 0.95 for i = 1, 2, 3, 4 and then repeat.
                float percentDarkened = getPercentDarkenedByPosition(Math.round(i % 4));
                // Every element reads the color of element 0, which this loop never changes, so
                // all shades derive from the same base regardless of order.
                subcontent.setColorBackground(LolliPopUtils.getInstance().getColorMoreDarkerByPercent(contentParentList.get(0).getColorBackground(), percentDarkened));
                contentParentList.set(i, subcontent);
            }
        }
        return contentParentList;
    }

    /***
     * @description Metodo que pinta el contenido de primer nivel a partir del color del contenido padre
     * @param context Contexto de actividad desde donde se hace la llamada
     * @param newContentListLevelFirst List<ContentGCU> Nuevo listado del contenido de primer nivel
     * @param parentColorId Integer color del contenido padre
     * @return List<ContentGCU> Listado de Contenidos pintados
     */
    public List<ContentGCU> setColorsFirstLevelByParent(Context context, List<ContentGCU> newContentListLevelFirst, int parentColorId){
        if(newContentListLevelFirst!=null) {
            // The loop starts at 1, so the first element keeps whatever color it already had.
            for(int i = 1; i < newContentListLevelFirst.size(); i++) {
                ContentGCU content = newContentListLevelFirst.get(i);
                // Positions cycle 1, 2, 3, 0, so the resource names built from them only ever end
                // in _0 to _3.
                int position = i % 4;
                int colorByPosition = getResourceByPositionAndParentId(context, position, parentColorId);
                content.setColorBackground(colorByPosition);
                newContentListLevelFirst.set(i, content);
            }
        }
        return newContentListLevelFirst;
    }

    /***
     * @description Metodo que responde con el recurso color por posicion y Identificador del contenido padre
     * @param context Contexto de actividad desde donde se hace la llamada
     * @param position Posicion del elemento
     * @param parentColorId Identificador del color del padre
     * @return Recurso del color en el R de color
     */
    public int getResourceByPositionAndParentId(Context context, int position, int parentColorId){
        // The color is looked up by name at run time, so a resource guide_item_N_P must exist for
        // each parent N and each position P from 0 to 3. getIdentifier returns 0 for a missing
        // name, and ContextCompat.getColor then throws.
        String paquete = context.getPackageName();
        int idColor;
        int colorCambiado;
        // The match is by resolved color value rather than by resource id, so parentColorId must
        // be exactly one of the guide_item colors stored by paintLayoutByPosition. If two palette
        // entries resolve to the same int, the first branch wins.
        if(parentColorId == ContextCompat.getColor(context, R.color.guide_item_1)){
            idColor = context.getResources().getIdentifier("guide_item_1_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else if(parentColorId==ContextCompat.getColor(context, R.color.guide_item_2)){
            idColor = context.getResources().getIdentifier("guide_item_2_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else if(parentColorId==ContextCompat.getColor(context, R.color.guide_item_3)){
            idColor = context.getResources().getIdentifier("guide_item_3_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else if(parentColorId==ContextCompat.getColor(context, R.color.guide_item_4)){
            idColor = context.getResources().getIdentifier("guide_item_4_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else if(parentColorId==ContextCompat.getColor(context, R.color.guide_item_5)){
            idColor = context.getResources().getIdentifier("guide_item_5_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else if(parentColorId==ContextCompat.getColor(context, R.color.guide_item_6)){
            idColor = context.getResources().getIdentifier("guide_item_6_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }else{
            idColor = context.getResources().getIdentifier("guide_item_7_" + position, "color",paquete);
            colorCambiado = ContextCompat.getColor(context, idColor);
        }
        return colorCambiado;
    }

    /***
     * @description Metodo que setea en los elementos por posicion de un listado de primer nivel su
     * propio color calculado a partir del primer elemento del listado
     * @param contentParentList Listado de contenidos a pintar
     * @return List<ContentGCU> Listado de Contenidos pintados
     */
    public List<ContentGCU> setColorsOfSubcontentsByParent(List<ContentGCU> contentParentList){
        if(contentParentList!=null) {
            // Every element after the first receives the same single darker shade of element 0;
            // unlike setColorsByParent, there is no per-position percentage.
            for(int i = 0; i < contentParentList.size(); i++) {
                if(i>0){
                    ContentGCU subcontent = contentParentList.get(i);
                    subcontent.setColorBackground(LolliPopUtils.getInstance().getColorMoreDarker(contentParentList.get(0).getColorBackground()));
                    contentParentList.set(i, subcontent);
                }
            }
        }
        return contentParentList;
    }

    /***
     * @description Metodo que responde el porcentaje de oscureciemento dada una posicion en el adaptador
     * @param position Posicion en el adaptador
     * @return float Porcentaje de oscureciemento
     */
    public float getPercentDarkenedByPosition(int position){
        float percentDarkened;
        switch (position){
            case 0:
                percentDarkened = 0.95f;
                break;
            case 1:
                percentDarkened = 0.90f;
                break;
            case 2:
                percentDarkened = 0.85f;
                break;
            case 3:
                percentDarkened = 0.90f;
                break;
            default:
                percentDarkened = 0.85f;
                break;
        }
        return percentDarkened;
    }

    /***
     * @description Metodo que responde un color modificado segun porcentaje de tranparencia
     * en int. El porcentaje se pasa en float de 0.1f a 1f siendo este ultimo sin transparecnia alguna.
     * @param color Color al cual se aplica el porcentaje de transparencia
     * @param floatFactor Porcentaje de transparencia
     * @return Color con la transparencia aplicada
     */
    public int adjustAlpha(int color, float floatFactor) {
        // Only the alpha channel is scaled, and the result is rounded. An opaque color (alpha 255)
        // with a factor of 0.5 becomes alpha 128. A factor above 1 can push the value past 255.
        int alpha = Math.round(Color.alpha(color) * floatFactor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /***
     * @descriptionMetodo que hace parpadear un imageView con una animacion determinada
     * @param imageViewBanner ImageView a animar
     * @param context Contexto de actividad donde se hace la llamada
     * @param durationMillis Duracion de la animacion en milisegundos
     * @param isDarkBackground Booleano que indica si las imagenes del ImageView se ven sobre un fondo oscuro
     */
    public void playImagesAudioProgress(ImageView imageViewBanner, Context context, int durationMillis, boolean isDarkBackground){
        // The current drawable is kept so it can be restored when the animation ends.
        final Drawable firstDrawable = imageViewBanner.getDrawable();
        final List<Drawable> imagesAudioPlayList = new ArrayList<>();
        setDrawablesAudioProgressByBackground(context, imagesAudioPlayList, isDarkBackground);
        final ImageView imageViewAudioProgress = imageViewBanner;
        long now = System.currentTimeMillis();
        // The end time is absolute, so the animation stops once durationMillis has elapsed,
        // however many frames were actually shown.
        final long end = now + durationMillis;

        // Programación de la nueva gestión de tareas
        final Timer myTimer;
        myTimer = new Timer();
        // The first tick runs without delay and then every 200 ms on a Timer thread. The drawables
        // are set inside runOnUiThread because views may only be touched on the main thread, which
        // requires context to be an Activity.
        myTimer.schedule(new TimerTask() {

            int position = 0;

            @Override
            public void run() {
                // Ejecutando en el hilo principal
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the end time the original image is put back and the timer is
                        // cancelled. One more tick may already be queued and will run the same
                        // restore branch again.
                        if (System.currentTimeMillis() < end) {
                            imageViewAudioProgress.setImageDrawable(imagesAudioPlayList.get(position));
                        }else{
                            imageViewAudioProgress.setImageDrawable(firstDrawable);
                            myTimer.cancel();
                        }
                        // The index wraps at the list size, so with four frames the sequence is 0,
                        // 1, 2, 3, 0, and so on.
                        position++;
                        if(position==imagesAudioPlayList.size()){
                            position = 0;
                        }
                    }
                });
            }
        }, INITIAL_DELAY, TIMER_CHANGE_ICON);

    }

    /***
     * @description Metodo que responde una lista de drawables de iconos segun si van a ir sobre fondo oscuro o no
     * @param context Contexto de actividad donde se hace la llamada
     * @param imagesAudioPlayList Nueva lista de drawables con los iconos
     * @param isDarkBackground Booleano que indica si las imagenes del ImageView se ven sobre un fondo oscuro
     */
    private void setDrawablesAudioProgressByBackground(Context context, List<Drawable> imagesAudioPlayList, boolean isDarkBackground){
        // The dark-background set is the one without "white" in its names; both sets have four
        // frames, and the wrap-around above depends on that count.
        if(isDarkBackground){
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_sprite_01));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_sprite_02));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_sprite_03));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_sprite_04));
        }else{
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_01));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_02));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_03));
            imagesAudioPlayList.add(ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_04));
        }
    }

    /***
     * @descriptionMetodo que responde un AlertDialog para a cualquier dialogo con botones por defectos personalizado para esta app
     * @param builder AlertDialog.Builder Configuracion constructora del dialogo de alerta
     * @param title Titulo del dialogo
     * @param context Contexto de actividad donde se hace la llamada
     * @return AlertDialog Dialogo creado y listo para mostrar
     */
    public AlertDialog changeUIColorForDialog(AlertDialog.Builder builder, String title, Context context){

        TextView titleDialog = createTextViewTitle(context, title);
        // The custom title replaces any title set earlier on the builder.
        builder.setCustomTitle(titleDialog);
        final AlertDialog dialog = builder.create();
        // The buttons exist only after the dialog is shown, which is why styling is done in onShow
        // rather than right after create().
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                /*Color y fuente de los botones*/
                ArrayList<Button> buttonList = new ArrayList<>();
                AlertDialog alertDialog = ((AlertDialog) dialog);
                buttonList.add(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));
                buttonList.add(alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                buttonList.add(alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL));
                // getButton returns null for a button that was never configured, so the builder
                // must define the positive, negative and neutral buttons before this loop runs.
                for(Button button : buttonList) {
                    button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    button.setTextSize(13);
                    SysUtils.getInstance().applyFontMontserratBold(context,button);
                    button.invalidate();
                }
            }
        });
        return dialog;
    }

    /***
     * @description Metodo que responde un textview con las caracteristicas personalizadas para el título de un AlertDialog
     * @param context Contexto de actividad donde se hace la llamada
     * @param title Titulo del dialogo
     * @return TextView Titulo del mensaje personalizado
     */
    public TextView createTextViewTitle(Context context, String title){
        TextView titleDialog = new TextView(context);
        titleDialog.setText(title);
        titleDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        titleDialog.setTextSize(20);
        titleDialog.setPadding(25,25, 15, 15);
        SysUtils.getInstance().applyFontMontserratBold(context,titleDialog);
        titleDialog.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
        return titleDialog;
    }

    /***
     * @description Metodo que responde un textview con las caracteristicas personalizadas para el mensaje de un AlertDialog
     * @param context Contexto de actividad donde se hace la llamada
     * @param message Mensaje del dialogo
     * @return TextView Mensaje personalizado
     */
    public TextView createTextViewMessage(Context context, String message){
        TextView titleDialog = new TextView(context);
        titleDialog.setText(message);
        titleDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        titleDialog.setTextSize(15);
        titleDialog.setPadding(25,25, 15, 15);
        SysUtils.getInstance().applyFontMontserratRegular(context,titleDialog);
        titleDialog.setTextColor(ContextCompat.getColor(context,R.color.black));
        return titleDialog;
    }

    /***
     * @param newContentList List<ContentGCU> Lista de objetos de tipo contenido a los que se les añade un icono.
     * */
    public void setIconsToinitialContentList(List<ContentGCU> newContentList) {
        // The icon depends only on the element's index in the list, not on its data; elements past
        // index 20 are left without an icon.
        int position = 0;
        for(ContentGCU content : newContentList){
            setDrawableIconByPosition(content, position);
            position++;
        }
    }

    /***
     * @description Metodo que asigna al contenido el icono correspondiente a su posicion
     * @param content Contenido al que se le asigna el icono
     * @param position Posicion del contenido en la lista
     */
    private void setDrawableIconByPosition(ContentGCU content, int position){
        switch (position){

            case 0:
                content.setIcon(R.mipmap.ic_guia_01_frases);
                break;
            case 1:
                content.setIcon(R.mipmap.ic_guia_02_oficina_est);
                break;
            case 2:
                content.setIcon(R.mipmap.ic_guia_03_allotjament);
                break;
            case 3:
                content.setIcon(R.mipmap.ic_guia_04_matriculacio);
                break;
            case 4:
                content.setIcon(R.mipmap.ic_guia_05_biblio);
                break;
            case 5:
                content.setIcon(R.mipmap.ic_guia_06_idioma);
                break;
            case 6:
                content.setIcon(R.mipmap.ic_guia_07_paper);
                break;
            case 7:
                content.setIcon(R.mipmap.ic_guia_08_fotocopies);
                break;
            case 8:
                content.setIcon(R.mipmap.ic_guia_09_informatica);
                break;
            case 9:
                content.setIcon(R.mipmap.ic_guia_10_bank);
                break;
            case 10:
                content.setIcon(R.mipmap.ic_guia_11_escolaidioma);
                break;
            case 11:
                content.setIcon(R.mipmap.ic_guia_12_esport);
                break;
            case 12:
                content.setIcon(R.mipmap.ic_guia_13_fotografia);
                break;
            case 13:
                content.setIcon(R.mipmap.ic_guia_14_correus);
                break;
            case 14:
                content.setIcon(R.mipmap.ic_guia_15_telefon);
                break;
            case 15:
                content.setIcon(R.mipmap.ic_guia_16_transports);
                break;
            case 16:
                content.setIcon(R.mipmap.ic_guia_17_rest);
                break;
            case 17:
                content.setIcon(R.mipmap.ic_guia_18_lleure);
                break;
            case 18:
                content.setIcon(R.mipmap.ic_guia_19_anuncis);
                break;
            case 19:
                content.setIcon(R.mipmap.ic_guia_20_metges);
                break;
            case 20:
                content.setIcon(R.mipmap.ic_guia_21_temps);
                break;
            default:
                //Sin detalle.
        }
    }

    /***
     * @description Metodo que colorea el drawable con el color especificado
     * @param drawable Drawable al que hay que cambiar el color.
     * @param color Color que se aplicara al drawable.
     * */
    public void tintDrawableByColor(Drawable drawable, int color){
        float[] matrix = new float[] {
                0, 0, 0, 0, (color & 0x00FF0000) / 65535, //red
                0, 0, 0, 0, (color & 0x0000FF00) / 255,  //green
                0, 0, 0, 0, (color & 0x000000FF),       //blue
                0, 0, 0, 1, 0                         //alpha
        };
        ColorMatrix colorMatrix = new ColorMatrix(matrix);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        // mutate() first gives the drawable its own state, so the filter does not reach other
        // drawables loaded from the same resource.
        drawable.mutate();
        drawable.setColorFilter(colorFilter);
    }

    /***
     * @description Metodo que centra textos por idioma
     * @param context
     * @param textViewTitle
     * @param textViewContent
     *
     * */
    public void centerTextViewByLanguage(Context context, TextView textViewTitle, TextView textViewContent){
        String languageDefaultCode = FrontControllerGCU.getInstance().getLanguageBO().getCodeLanguageDefault(context);
        // Only the Hebrew and Arabic default language codes trigger centering; every other
        // language keeps the TextViews' existing gravity.
        if(languageDefaultCode.equalsIgnoreCase(ConstantGCU.HEBREW_LANGUAGE_CODE) || languageDefaultCode.equalsIgnoreCase(ConstantGCU.ARABIC_LANGUAGE_CODE)){
            // Both TextViews must be non-null; if either one is missing, neither view is changed.
            if(textViewContent!=null && textViewTitle!=null) {
                textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                textViewContent.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

}
