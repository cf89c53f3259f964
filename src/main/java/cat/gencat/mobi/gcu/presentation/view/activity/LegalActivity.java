/*
 * Shows the legal notice as a local HTML asset in a full-screen WebView, chosen by the app
 * language, with a single button beneath it. An intent extra sets the button label: accept for the
 * first-run flow, close when opened from settings. On click, the stored acceptance flag in the
 * settings business object decides the path. If the flag is not yet set, it is stored and
 * DownloadActivity is started; in either case the screen then finishes with a fade.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;

/**
 * Implementació de la activity LegalActivity
 *
 */

public class LegalActivity extends GeneralActivity {

    /**
     * Extra key put on the intent that starts DownloadActivity; this screen always sends it as
     * false.
     */
    public static final String IS_DOWNLOAD_LANGUAGE_SCREEN = "cat.gencat.mobi.gcu.view.activity.DownloadActivity.IS_DOWNLOAD_LANGUAGE_SCREEN";
    /**
     * Boolean extra key read in onCreate; when true, the button shows the close label instead of
     * the accept label.
     */
    public static final String EXTRA_IS_FROM_SETTINGS = "cat.gencat.mobi.gcu.view.activity.LegalActivity.EXTRA_IS_FROM_SETTINGS";

    private WebView webView;
    /**
     * Defaults to false, so an intent without this extra, or with no extras at all, is treated as
     * the first-run acceptance flow.
     */
    private boolean isFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Remove notification bar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_legal);

        Button botoAcceptaLegalTerms;
        TextView textView;

        botoAcceptaLegalTerms = (Button) findViewById(R.id.button_accept_legal_terms);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.viewGeneral);
        webView = (WebView) findViewById(R.id.legal_advice_webview);

        textView = (TextView) findViewById(R.id.text_view_title_legal_text);
        SysUtils.getInstance().applyFontMontserratBold(this, textView);

        Bundle bundle = getIntent().getExtras();

        // getExtras returns null when the intent carries no extras, and the flag then keeps its
        // false default.
        if (bundle != null) {
            isFromSettings = bundle.getBoolean(EXTRA_IS_FROM_SETTINGS, false);
        }

        // Only the label depends on isFromSettings; the click behaviour below depends on the
        // stored acceptance flag instead.
        String textButton = isFromSettings ? getResources().getString(R.string.avis_legal_boto_tanca) : getResources().getString(R.string.avis_legal_boto_accepta);
        botoAcceptaLegalTerms.setText(textButton);

        SysUtils.getInstance().applyFontMontserratUltraLight(this, botoAcceptaLegalTerms);

        botoAcceptaLegalTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Once the terms are stored as accepted, this branch is skipped and the button
                // only closes the screen. The flag is written before DownloadActivity starts.
                if (!checkUserLegalTerms()) {
                    setUserLegalTerms();

                    Intent intent = new Intent(getBaseContext(), DownloadActivity.class);
                    intent.putExtra(LegalActivity.IS_DOWNLOAD_LANGUAGE_SCREEN, false);
                    startActivity(intent);
                }
                // Runs on both paths, so this screen leaves the back stack and back from
                // DownloadActivity does not return to this notice.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        loadWebView();
    }

    /**
     * Wide-viewport mode with an initial scale of 1 percent opens the page zoomed out to fit the
     * view width. The transparent background lets the layout behind the WebView show through.
     */
    private void loadWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webView.setInitialScale(1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(getAvisLegalByLanguage());
    }

    public String getAvisLegalByLanguage() {
        String pathFile = "file:///android_asset/avis_legal_EN.htm";
        String language = FrontControllerGCU.getInstance().getSettingsBO().getLanguageApplication(this);
        switch (language) {
            case ConstantGCU.LANGUAGE_EN:
                pathFile = "file:///android_asset/avis_legal_EN.htm";
                break;
            case ConstantGCU.LANGUAGE_IT:
                pathFile = "file:///android_asset/avis_legal_IT.htm";
                break;
            case ConstantGCU.LANGUAGE_FR:
                pathFile = "file:///android_asset/avis_legal_FR.htm";
                break;
            case ConstantGCU.LANGUAGE_DE:
                pathFile = "file:///android_asset/avis_legal_DE.htm";
                break;
            case ConstantGCU.LANGUAGE_CA:
                pathFile = "file:///android_asset/avis_legal_CA.htm";
                break;
            case ConstantGCU.LANGUAGE_SW:
                pathFile = "file:///android_asset/avis_legal_HE.htm";
                break;
            case ConstantGCU.LANGUAGE_AR:
                pathFile = "file:///android_asset/avis_legal_AR.htm";
                break;
            case ConstantGCU.LANGUAGE_SV:
                pathFile = "file:///android_asset/avis_legal_AR.htm";
                break;
            case ConstantGCU.LANGUAGE_ES:
                pathFile = "file:///android_asset/avis_legal_ES.htm";
                break;
            case ConstantGCU.LANGUAGE_OC:
                pathFile = "file:///android_asset/avis_legal_OC.htm";
                break;
            case ConstantGCU.LANGUAGE_PT:
                pathFile = "file:///android_asset/avis_legal_PT.htm";
                break;
            case ConstantGCU.LANGUAGE_RU:
                pathFile = "file:///android_asset/avis_legal_RU.htm";
                break;
            case ConstantGCU.LANGUAGE_ZH:
                pathFile = "file:///android_asset/avis_legal_ZH.htm";
                break;
            default:
                pathFile = "file:///android_asset/avis_legal_EN.htm";
        }
        return pathFile;
    }

    /**
     * Reads the persisted acceptance flag; the Boolean is auto-unboxed where it is negated in the
     * click handler.
     */
    private Boolean checkUserLegalTerms() {
        return FrontControllerGCU.getInstance().getSettingsBO().checkUserLegalTerms(this);
    }

    /**
     * Persists acceptance as true; this class never stores false.
     */
    private void setUserLegalTerms() {
        FrontControllerGCU.getInstance().getSettingsBO().setUserLegalTerms(this, true);
    }

}
