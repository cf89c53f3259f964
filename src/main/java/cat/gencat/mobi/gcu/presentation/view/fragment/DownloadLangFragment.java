/*
 * Shows the languages available for download in a vertical list. onCreateView inflates the layout,
 * prepares the RecyclerView and starts LoadLanguagesDownloadIntentService; the service's answer
 * arrives as a local broadcast with action TASK_LOAD_ALL_DATA_FINISHED, whose extras carry the
 * language list that paintData hands to a new LanguageAdapter. The receiver is registered in
 * onResume and removed in onPause, so only broadcasts delivered while the fragment is resumed are
 * handled.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguagesDownloadIntentService;
import cat.gencat.mobi.gcu.presentation.view.adapter.LanguageAdapter;

import java.util.List;

/**
 * Fragment to Show all languages sections
 */
public class DownloadLangFragment extends GeneralFragment {

    RecyclerView recyclerView;
    LanguageAdapter languageAdapter;
    List<LanguageLocal> languagesList;

    /**
     * Reads the language list from the broadcast extras and repaints the list.
     */
    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // Expects the extras to hold a serialized list of LanguageLocal under
            // RESULT_LANGUAGES_LIST.
            languagesList = (List<LanguageLocal>) bundle.getSerializable(LoadLanguagesDownloadIntentService.RESULT_LANGUAGES_LIST);

            paintData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download_language, container, false);
        referenceViews(root);
        loadDataService();
        return root;
    }

    /**
     * Reference Views
     * @param root
     */
    private void referenceViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_download_language_rv);
        // Tells RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Load all languages sections download locally
     */
    public void loadDataService(){
        // The request is started once per created view; results come back only through the
        // broadcast receiver.
        Intent intent = new Intent(getActivity(), LoadLanguagesDownloadIntentService.class);
        getActivity().startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume so the list can be painted when the service reports completion.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(loadResultsFinish, new IntentFilter(LoadLanguagesDownloadIntentService.TASK_LOAD_ALL_DATA_FINISHED));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering is caught and ignored, so onPause always completes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loadResultsFinish);
        } catch (Exception e) {

        }
    }

    /**
     * Paint Data on Recyclerview
     */
    private void paintData() {
        // A new adapter is created for each received list, replacing whatever was shown before.
        languageAdapter = new LanguageAdapter(getActivity(), languagesList);
        recyclerView.setAdapter(languageAdapter);
    }
}
