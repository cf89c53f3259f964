package cat.gencat.mobi.gcu.presentation.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideContentActivity;

/**
 * Animation and colour helpers, several of which only run on API 21 and above.
 */
public class LolliPopUtils {

    public static LolliPopUtils lolliPopUtils;

    /**
     * Creo la unica instancia singleton
     *
     * @return una clase singleton
     */
    public static LolliPopUtils getInstance() {
        if (lolliPopUtils == null) {
            lolliPopUtils = new LolliPopUtils();
        }
        return lolliPopUtils;
    }


    /**
     * Método que gestiona la animación mediante contructor Reveal del viewRoot pasado por parametro
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void animateRevealShowRight(Context context, final View viewRoot, final Long duration, int bg, final int from, final ContentGCU contentGCU) {

        int x = viewRoot.getLeft() - 50;
        int y = viewRoot.getTop() - 50;
        float startRadius = 0;
        float endRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());

        final Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, startRadius, endRadius);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A from value of 0 means no start colour; a fully transparent colour cannot be
                // passed.
                if (from != 0)
                    viewRoot.setBackgroundColor(from);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Intent toGuideContentActivity = new Intent(context, GuideContentActivity.class);
                toGuideContentActivity.putExtra(GuideContentActivity.PARAM_CONTENT_PARENT, contentGCU);
                context.startActivity(toGuideContentActivity);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });

        // The background and visibility must be set before start, or the revealed area shows the
        // old state.
        viewRoot.setBackgroundColor(bg);
        viewRoot.setVisibility(View.VISIBLE);
        anim.setDuration(duration);
        anim.start();

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void animateRevealHide(final View viewRoot, final Long duration) {

        int x = viewRoot.getRight() - 50;
        int y = viewRoot.getTop() - 50;
        float startRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        float endRadius = 0;

        final Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, startRadius, endRadius);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewRoot.setVisibility(View.GONE);
            }
        });

        anim.setDuration(duration);
        anim.start();

    }


    /**
     * Metodo que gestiona el color de fondo del Toolbar al hacer scroll vertical
     */
    public Toolbar changeToolbarByPercent(Context context, ContentGCU contentGCU, Toolbar toolbar, int currentPercent) {

        //comprobaciones para que el toolbar se vaya transparentando segun el porcentaje del RV
        if (currentPercent > 50) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            toolbar.setTitle("");
        } else if (currentPercent > 40) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(contentGCU.getColorBackground());
            toolbar.setTitle(getToolbarTitle(contentGCU));

            //se le añade elevacion al toolbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(2);
            }
        } else if (currentPercent > 30) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(contentGCU.getColorBackground());
            toolbar.setTitle(getToolbarTitle(contentGCU));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(4);
            }
        } else if (currentPercent > 20) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(contentGCU.getColorBackground());
            toolbar.setTitle(getToolbarTitle(contentGCU));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(6);
            }
        } else {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(contentGCU.getColorBackground());
            toolbar.setTitle(getToolbarTitle(contentGCU));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(12);
            }
        }

        return toolbar;
    }


    /**
     * Toolbar title of a content: its Catalan title, or "" when it has no titles.
     */
    public String getToolbarTitle(ContentGCU contentGCU) {
        return contentGCU.getTitleList() != null ? contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN) : "";
    }


    /**
     * Metodo para aplicar la correspondiente animacion de ocultado a un View
     */
    public void hideView(View view, long duration) {
        // Repeat mode has no effect because the repeat count stays 0. setAnimation only schedules
        // the animation, so it runs at the view's next draw.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
    }


    /**
     * Metodo para aplicar la correspondiente animacion de mostrado a un View
     */
    public void showView(View view, long duration) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
    }

    /**
     * Metodo para cambiar el color del topBar de la activity pasada por parametro
     */
    @SuppressLint("NewApi")
    public void setColorModeByHexa(Activity activity, int currentColor) {

        // Versions menores que Android Lollipop no tienen status bar con color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getColorMoreDarker(currentColor));
        }

    }

    /**
     * Metodo para cambiar el color del topBar de la activity pasada por parametro
     */
    @SuppressLint("NewApi")
    public void setColorModeTopBar(Activity activity, int currentColor) {

        // Versions menores que Android Lollipop no tienen status bar con color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(currentColor);
        }

    }


    /**
     * Metodo para disminuir el brillo de un color pasado por parametro
     */
    public int getColorMoreDarker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value scaled by 0.85, e.g. a brightness of 1.0 becomes 0.85, while hue and saturation
        // are kept.
        hsv[2] *= 0.85f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }


    /**
     * Metodo para disminuir el brillo de un color pasado por parametro atendiendo a un porcentaje
     */
    public int getColorMoreDarkerByPercent(int color, float percent) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // percent is a multiplier, not 0-100: 0.5 halves the brightness, and values above 1
        // brighten until HSVToColor clamps them.
        hsv[2] *= percent;
        color = Color.HSVToColor(hsv);
        return color;
    }


    /**
     * Animación para mostrar la vista mediante efecto reveal de excand
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void enterReveal(View viewRoot) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // createCircularReveal throws on a detached view, so nothing happens until the view is
            // attached and it stays in its current visibility.
            if (viewRoot.isAttachedToWindow()) {
                int x = viewRoot.getMeasuredWidth() / 2;
                int y = viewRoot.getMeasuredHeight() / 2;
                // get the final radius for the clipping circle
                int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight()) / 2;
                final Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, 0, finalRadius);
                viewRoot.setVisibility(View.VISIBLE);
                anim.start();
            }
        } else {
            viewRoot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Animación para ocultar la vista mediante efecto reveal de excand inverso
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void exitReveal(final View viewRoot) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (viewRoot.isAttachedToWindow()) {
                int x = viewRoot.getMeasuredWidth() / 2;
                int y = viewRoot.getMeasuredHeight() / 2;
                // get the initial radius for the clipping circle
                int finalRadius = viewRoot.getWidth() / 2;
                final Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        viewRoot.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        } else {
            viewRoot.setVisibility(View.INVISIBLE);
        }
    }


}
