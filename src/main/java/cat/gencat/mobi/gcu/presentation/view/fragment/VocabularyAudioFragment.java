/*
 * Shows a list of vocabulary entries with audio for one content item, loaded in the background by
 * LoadContentByParentIdIntentService. The item is set through setData before the view is created.
 * onCreateView registers a local broadcast receiver and onDestroyView unregisters it.
 * onViewCreated starts the service and prepares an empty list with an indexed RecyclerView. When
 * the service broadcasts its result, the receiver stores the list, paintData builds an adapter or
 * shows the no-items text, and the host activity is told to animate its button.
 * changeDefaultLanguage switches between the Catalan and translation positions and starts the
 * service again.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.VocabularyObject;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.service.LoadContentByParentIdIntentService;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.VocabularyAudioActivity;
import cat.gencat.mobi.gcu.presentation.view.adapter.VocabularyAdapter;

import com.tunebrains.rcsections.IndexLayoutManager;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class VocabularyAudioFragment extends GeneralFragment {

    private IndexLayoutManager indexLayoutManager;
    private DragScrollBar materialScrollBar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private TextView noItemsText;
    private RelativeLayout contentAudioVocabularyItems;

    /**
     * Each broadcast replaces this list as a whole, and it may be null if the result bundle has no
     * list under the key.
     */
    private List<ContentGCU> contentsList;
    /**
     * This is the bundle key under which the receiver reads the serialized list of results.
     */
    public static final String RESULT_DEFAULT_CONTENT_LIST =
            "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.RESULT_DEFAULT_CONTENT_LIST";
    /**
     * Holds either POSITION_CATALAN or POSITION_TRANSLATION; it decides both the PARAM_IS_CATALAN
     * flag sent to the service and the language the adapter shows.
     */
    private int languageDefault = ConstantGCU.POSITION_CATALAN;
    private static final String LOAD_ALL_STRINGS = "";
    /**
     * Set through setData; it is sent to the service as the item to search and gives the
     * background colour of the list.
     */
    private ContentGCU contentGCU;

    private ListenAudioTracker listenAudioTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // requireNonNull throws if the fragment has no activity; the tracker is built from the
        // application context, so it does not keep the activity.
        listenAudioTracker = new ProviderTrackers(Objects.requireNonNull(getActivity()).getApplicationContext()).provideListenAudioTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before the service starts in onViewCreated, so the result
        // broadcast cannot arrive before anything is listening for it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((loadResultsFinish),
                new IntentFilter(LoadContentByParentIdIntentService.TASK_LOAD_ALL_DATA_FINISHED));
        final ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_audio_vocabulary, container, false);
        initializeComponents(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service posts its result through a broadcast that arrives later, and the receiver
        // replaces contentsList with it, so setting an empty list after starting the service does
        // not lose the result.
        startServiceLoadVocabulary();
        contentsList = new ArrayList<>();
        configureAdapter();
    }

    /**
     * Method used to start the service to load the vocabulary. It creates an intent with the
     * necessary parameters and the result is delivered to the loadResultsFinish receiver.
     */
    private void startServiceLoadVocabulary() {
        Intent intent = new Intent(getActivity(), LoadContentByParentIdIntentService.class);
        // If setData was not called first, this extra is null.
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_CONTENT_TO_SEARCH, contentGCU);
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_IS_SUBCONTENT, true);
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_IS_VOCABULARY, true);
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_IS_CATALAN, languageDefault == ConstantGCU.POSITION_CATALAN);
        getActivity().startService(intent);
    }

    /**
     * Method used to init the objects of this fragment. To set the progress bar,
     * the holder of the list of vocabularies and the configuration of the index.
     */
    private void initializeComponents(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The indeterminate spinner is tinted with the primary colour using MULTIPLY mode.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_contents);
        indexLayoutManager = (IndexLayoutManager) view.findViewById(R.id.index_layout);
        materialScrollBar = (DragScrollBar) view.findViewById(R.id.dragScrollBar);

        noItemsText = (TextView) view.findViewById(R.id.fragment_audio_vocabulary_text_no_items);
        contentAudioVocabularyItems = (RelativeLayout) view.findViewById(R.id.relative_content_audio_vocabulary_items);
    }

    /**
     * Method used to configure the recyclerview with the index layout manager. Also set
     * the layout manager of the recyclerview.
     */
    private void configureAdapter() {
        // The index is attached before the layout manager is set; the layout manager is rebuilt
        // each time the view is created.
        indexLayoutManager.attach(recyclerView);
        setRecyclerViewLayoutManager(recyclerView);
        SysUtils.getInstance().applyFontMontserratRegular(getContext(), indexLayoutManager.getStickyIndex());
    }

    /**
     * Method used to paint the data in the adapter recyclerView and to change the views showed.
     * This method is executed after the vocabulary has been loaded.
     */
    private void paintData() {
        // The spinner is hidden whatever the result, so a second load started by
        // changeDefaultLanguage shows no spinner.
        progressBar.setVisibility(View.GONE);
         // An empty result hides the content container, so a list shown before does not stay
         // behind the no-items text.
         if (contentsList == null || contentsList.size() == 0) {
            contentAudioVocabularyItems.setVisibility(View.GONE);
            noItemsText.setVisibility(View.VISIBLE);
        } else {
             contentAudioVocabularyItems.setVisibility(View.VISIBLE);
             noItemsText.setVisibility(View.GONE);
             VocabularyAdapter adapter;
             // With no content item, the adapter uses the light card background; otherwise it uses
             // the item's own colour.
             if (contentGCU == null) {
                 adapter =  new VocabularyAdapter(
                         getActivity(),
                         new VocabularyObject(contentsList, languageDefault, false, R.color.cardview_light_background), listenAudioTracker);
             } else {
                 adapter = new VocabularyAdapter(
                         getActivity(),
                         new VocabularyObject(contentsList, languageDefault, false, contentGCU.getColorBackground()), listenAudioTracker);
             }
             recyclerView.setAdapter(adapter);
             materialScrollBar.setVisibility(View.VISIBLE);
             // The drag scroll bar with its alphabet indicator is only shown once a non-empty list
             // has been painted.
             materialScrollBar.setIndicator(new AlphabetIndicator(getContext()), true);
             materialScrollBar.setDraggableFromAnywhere(true);
        }

    }

    /**
     * Method used to set the recyclerView layout manager
     *
     * @param recycler RecyclerView
     */
    public void setRecyclerViewLayoutManager(RecyclerView recycler) {
        // The first fully visible row is kept across a new layout manager; on the first call there
        // is no manager yet, so the list starts at 0.
        int scrollPosition = 0;
        if (recycler.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recycler.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.scrollToPosition(scrollPosition);
    }

    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored, which leaves the spinner showing.
            if (bundle != null) {
                // This is an unchecked cast of the serialized value to a list of ContentGCU.
                contentsList = (List<ContentGCU>) bundle
                        .getSerializable(VocabularyAudioFragment.RESULT_DEFAULT_CONTENT_LIST);
                paintData();
                ((VocabularyAudioActivity)getActivity()).animeButton();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception from unregistering is swallowed, so tearing down the view goes on even
            // if it fails.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loadResultsFinish);
        } catch (Exception e) {
            // nothing to do
        }

    }

    public void setData(ContentGCU contentGCU) {
        // This has effect on the first load only if it is called before onViewCreated starts the
        // service.
        this.contentGCU = contentGCU;
    }

    public void changeDefaultLanguage() {
        // The value simply toggles: a Catalan position becomes the translation position, and any
        // other value becomes Catalan.
        if (languageDefault == ConstantGCU.POSITION_CATALAN) {
            languageDefault = ConstantGCU.POSITION_TRANSLATION;
        } else {
            languageDefault = ConstantGCU.POSITION_CATALAN;
        }
        // The list is requested again with the new language flag, and the reply repaints it
        // through the receiver.
        startServiceLoadVocabulary();
    }
}
