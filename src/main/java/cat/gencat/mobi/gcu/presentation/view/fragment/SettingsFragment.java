/*
 * Builds the settings page of a pager: it inflates the layout, looks up six clickable rows and
 * eleven text views, and gives those text views a common font. onResume fills in the selected app
 * language and an installed/total language counter. Clicks open the language, help and legal
 * activities, a plain-text share chooser, or a dialog of three web links. The screen is reported
 * to the tracker only when the page is both resumed and the one shown, whichever of
 * setUserVisibleHint and onResume comes second. When the language-download activity returns, the
 * pager page at position 2 is rebuilt by detaching and re-attaching it.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.HelpActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.LanguageAppActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.LegalActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.SettingsLanguageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SettingsFragment extends GeneralFragment implements View.OnClickListener {

    /**
     * The six row layouts are the click targets; all of them send clicks to onClick, which tells
     * them apart by view id.
     */
    private RelativeLayout layoutHelp;
    private RelativeLayout layoutLanguageApp;
    private RelativeLayout layoutLanguageDwnld;
    private RelativeLayout layoutWeb;
    private RelativeLayout layoutLegal;
    private RelativeLayout layoutShare;

    /**
     * Only the language name and the installed counter change after creation; both are rewritten
     * by paintDataInfo on each resume.
     */
    private TextView textViewLanguage_app_selected;
    private TextView text_view_guide_counter_text;
    private TextView textViewPackagesInstalledCounter;
    private TextView textViewVersionName;
    private TextView title_download;
    private TextView title_language;
    private TextView text_view_help_title;
    private TextView text_view_share_title;
    private TextView text_view_version_title;
    private TextView text_view_legal_title;
    private TextView text_view_webs_links;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to the container here; the pager adds it, and the views are
        // looked up afterwards in onViewCreated.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponents(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the fragment is resumed; in that case nothing is reported
        // here, and onResume reports it instead once the page is showing.
        if (isVisibleToUser && isResumed()) setCurrentScreenAfterResumed();
    }

    /**
     * Method used to set the current screen after the fragment is visible to the user.
     */
    private void setCurrentScreenAfterResumed() {
        // screenTracker comes from GeneralFragment; when it is null, no screen is reported.
        if (screenTracker != null)
            screenTracker.setCurrentScreen(getActivity(), ScreenNames.SETTINGS);
    }

    /**
     * Method used to init the objects of this fragment. To find the views,
     * set the listeners to the component, etc.
     */
    private void initializeComponents(View view) {

        layoutLanguageApp = (RelativeLayout) view.findViewById(R.id.fragment_settings_lang_app_relative);
        layoutLanguageDwnld = (RelativeLayout) view.findViewById(R.id.fragment_settings_lang_down_relative);
        layoutHelp = (RelativeLayout) view.findViewById(R.id.fragment_settings_help_relative);
        layoutWeb = (RelativeLayout) view.findViewById(R.id.fragment_settings_webs_relative);
        layoutLegal = (RelativeLayout) view.findViewById(R.id.fragment_settings_legal_relative);
        layoutShare = (RelativeLayout) view.findViewById(R.id.fragment_settings_share_relative);

        textViewPackagesInstalledCounter = (TextView) view.findViewById(R.id.text_view_guide_counter);
        textViewLanguage_app_selected = (TextView) view.findViewById(R.id.text_view_language_app_selected);
        textViewVersionName = (TextView) view.findViewById(R.id.text_view_version_name);
        title_download = (TextView) view.findViewById(R.id.title_download);
        text_view_guide_counter_text = (TextView) view.findViewById(R.id.text_view_guide_counter_text);
        title_language = (TextView) view.findViewById(R.id.title_language);
        text_view_help_title = (TextView) view.findViewById(R.id.text_view_help_title);
        text_view_webs_links = (TextView) view.findViewById(R.id.text_view_webs_links);
        text_view_version_title = (TextView) view.findViewById(R.id.text_view_version_title);
        text_view_legal_title = (TextView) view.findViewById(R.id.text_view_legal_title);
        text_view_share_title = (TextView) view.findViewById(R.id.text_view_share_title);

        // Because one listener serves every row, a new row added to the layout also needs its own
        // case in onClick, or the click falls to the default case and does nothing.
        layoutLanguageApp.setOnClickListener(this);
        layoutLanguageDwnld.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        layoutWeb.setOnClickListener(this);
        layoutLegal.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        // The version text is set once, when the view is created, and is not refreshed on resume.
        textViewVersionName.setText(ConstantGCU.APP_VERSION_NAME);

        applyFontToTextViewList();
    }

    /**
     * Method used to apply font to text view components.
     */
    private void applyFontToTextViewList() {
        // Order does not matter: every view in the list gets the same font, so a text view left
        // out of this list keeps the layout's font.
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(textViewVersionName);
        textViewList.add(textViewPackagesInstalledCounter);
        textViewList.add(textViewLanguage_app_selected);
        textViewList.add(title_download);
        textViewList.add(text_view_guide_counter_text);
        textViewList.add(title_language);
        textViewList.add(text_view_help_title);
        textViewList.add(text_view_share_title);
        textViewList.add(text_view_webs_links);
        textViewList.add(text_view_version_title);
        textViewList.add(text_view_legal_title);

        for (TextView textView: textViewList) {
            SysUtils.getInstance().applyFontMontserratRegular(getContext(), textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_settings_lang_app_relative:
                Intent resumeIntent = new Intent(getActivity(), LanguageAppActivity.class);
                // Request code 2 is not handled in onActivityResult; the new language name still
                // shows because onResume repaints it when this fragment comes back.
                startActivityForResult(resumeIntent, 2);
                break;
            case R.id.fragment_settings_lang_down_relative:
                // The parent of this fragment's root view is its pager container; its id travels
                // as the CONTAINER_ID extra, and it is the same parent that onActivityResult casts
                // to ViewPager.
                Integer containerId = ((ViewGroup) getView().getParent()).getId();
                Intent startIntent = new Intent(getActivity(), SettingsLanguageActivity.class);
                startIntent.putExtra("CONTAINER_ID", containerId );
                // Request code 1 is the one onActivityResult answers by rebuilding the page at
                // position 2.
                startActivityForResult(startIntent, 1);
                break;
            case R.id.fragment_settings_help_relative:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.fragment_settings_share_relative:
                // The share text comes from a string resource and is sent as the message body, not
                // as a subject.
                setIntent(getContext().getString(R.string.titol_share_text));
                break;
            case R.id.fragment_settings_webs_relative:
                showLinksDialog();
                break;
            case R.id.fragment_settings_legal_relative:
                Intent newIntent = new Intent(getActivity(), LegalActivity.class);
                newIntent.putExtra(LegalActivity.EXTRA_IS_FROM_SETTINGS, true);
                startActivity(newIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paintDataInfo();
        // An offscreen neighbour page is resumed too; only the page shown is reported.
        if (getUserVisibleHint()) setCurrentScreenAfterResumed();
    }

    /**
     * Method used to paint the data in the view of the fragment.
     */
    private void paintDataInfo() {
        // getResources and getActivity need an attached fragment, so a call made after detaching
        // stops here.
        if (!isAdded())
            return;

        Locale defaultLocale = SysUtils.getInstance().getLocaleFromPreferences(getActivity());
        String countryName;
        // When no locale is stored, neither the language name nor the counter is updated, and both
        // keep their earlier text.
        if (defaultLocale != null && defaultLocale.getDisplayName() != null) {
            countryName = defaultLocale.getDisplayName();
            // The language code is compared without regard to case; each of the three constants
            // picks a fixed string resource in place of the locale's own display name.
            if (defaultLocale.getLanguage().equalsIgnoreCase(ConstantGCU.SWIAHILI_LANGUAGE_CODE)) {
                countryName = getResources().getString(R.string.landing1_he);
            } else if (defaultLocale.getLanguage().equalsIgnoreCase(ConstantGCU.SVENSKA_LANGUAGE_CODE)) {
                countryName = getResources().getString(R.string.landing1_ar);
            } else if (defaultLocale.getLanguage().toUpperCase().equalsIgnoreCase(ConstantGCU.CATALAN_LANGUAGE_CODE)) {
                countryName = getResources().getString(R.string.landing1_ca);
            } else {
                // Any other code is looked up through the language business object, and its title
                // is shown; the result of the lookup is used without a null check.
                countryName = FrontControllerGCU.getInstance().
                        getLanguageBO().getLanguageLocalByCode(getActivity(), defaultLocale.getLanguage()).getTitleLanguage();
            }

            textViewLanguage_app_selected.setText(countryName);

            final int numPackagesInstalled = SysUtils.getInstance().getLanguagesInstalledCount(getContext());
            final String[] packageCodesArray = getResources().getStringArray(R.array.languages_codes_array);
            final int packagesMax = packageCodesArray.length;
            // The counter is installed count over the length of the language code array; for
            // example, 3 installed of 12 codes shows "3 / 12". The countryName variable is reused
            // to hold it.
            countryName = numPackagesInstalled + " / " + packagesMax;
            textViewPackagesInstalledCounter.setText(countryName);
        }

    }

    private void setIntent(String subject) {
        // Builds an ACTION_SEND text intent and starts it directly from the context, so the system
        // picks or asks for the app that receives it.
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_TEXT, subject);
        getContext().startActivity(myIntent);
    }

    /**
     * Method used to display the links of the universities in a dialog list.
     */
    private void showLinksDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each entry in the links array becomes one row; the row index is all that later decides
        // which URL opens.
        ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.select_dialog_item, android.R.id.text1, getResources().getStringArray(R.array.links_universitats)) {
            // Every row view, new or recycled, gets a text size of 15 and the Montserrat font
            // before it is returned.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextSize(15);
                SysUtils.getInstance().applyFontMontserratRegular(getActivity(), text);
                return view;
            }
        };

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped row, starting at 0, and it is passed on
                // unchanged.
                startUrlIntent(which);
            }
        });
        String title = getResources().getString(R.string.titol_web_interes);

        // The helper builds the styled dialog from the builder; that dialog is the one shown.
        PaintColorsUtils.getInstance().changeUIColorForDialog(builder, title, getActivity()).show();
    }

    private void startUrlIntent(int position) {
        Intent startIntent = null;
        // Positions 0, 1 and 2 map to the three URL constants in order; a row at position 3 or
        // later leaves the intent null and opens nothing.
        switch (position) {
            case 0:
                startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantGCU.LINK_UNIVERSITAT_URL_1));
                break;
            case 1:
                startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantGCU.LINK_UNIVERSITAT_URL_2));
                break;
            case 2:
                startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantGCU.LINK_UNIVERSITAT_URL_3));
                break;
            default:
                break;
        }
        if (startIntent != null) startActivity(startIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        // Only request code 1 is handled, and resultCode is not checked, so the page is rebuilt
        // even when the language activity was cancelled.
        if (requestCode == 1) {
            fragment = getActiveFragment((ViewPager) getView().getParent(), 2);
            // Detaching and then re-attaching the same fragment in one transaction destroys its
            // view and creates it again, so that page reloads its data.
            getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    public Fragment getActiveFragment(ViewPager container, int position) {
        String name = makeFragmentName(container.getId(), position);
        // findFragmentByTag returns null when no fragment has been added under that tag.
        return  getFragmentManager().findFragmentByTag(name);
    }

    private static String makeFragmentName(int viewId, int index) {
        // This is the tag that FragmentPagerAdapter gives its pages; for a pager with id 42,
        // position 2 gives "android:switcher:42:2".
        return "android:switcher:" + viewId + ":" + index;
    }

}
