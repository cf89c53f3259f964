/*
 * Shows every content of the default language in a two-column staggered grid. onViewCreated sets
 * up the grid and progress bar, registers a local broadcast receiver for
 * LoadContentIntentService's TASK_LOAD_ALL_DATA_FINISHED, starts that service and shows the
 * progress bar. When the broadcast arrives, the receiver reads the content list, assigns icons and
 * calls paintData, which hides the progress bar and sets an InitialContentAdapter. The receiver
 * stays registered from onViewCreated until onDestroyView, so a result is handled even while the
 * fragment is paused.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.service.LoadContentIntentService;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.InitialContentAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment with all contents for default language
 */
public class GuideFragment extends GeneralFragment {

    /**
     * Extras key under which the receiver reads the serialized content list.
     */
    public final static String RESULT_DEFAULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadContentIntentService.RESULT_DEFAULT_CONTENT_LIST";
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private List<ContentGCU> contentGCUList;

    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored and the progress bar stays visible.
            if (bundle != null) {
                contentGCUList = (List<ContentGCU>) bundle.getSerializable(RESULT_DEFAULT_CONTENT_LIST);
                // Icons are assigned to the list before the adapter is built from it.
                PaintColorsUtils.getInstance().setIconsToinitialContentList(contentGCUList);
                paintData();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate running first, since that assigns screenTracker.
        screenTracker.setCurrentScreen(getActivity(), ScreenNames.TALK_GUIDES);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide,container,false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponents(view);
        // Registered before the service is started, so a fast completion is not missed.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(loadResultsFinish, new IntentFilter(LoadContentIntentService.TASK_LOAD_ALL_DATA_FINISHED));
        //load intentservice
        Intent intent = new Intent(getActivity(), LoadContentIntentService.class);
        getActivity().startService(intent);
        // Stays visible until paintData runs on a received result.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initializeComponents(View view){
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_contents);
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_guide_pb);
        // Tints the indeterminate spinner with the primary colour using MULTIPLY blending.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically, with cells whose heights may differ.
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Paint data treat and set adapter to RecyclerView
     */
    private void paintData(){
        progressBar.setVisibility(View.GONE);
        // A new adapter is created for each broadcast, replacing the previous content.
        InitialContentAdapter adapter = new InitialContentAdapter(getActivity(), contentGCUList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering is caught and ignored, so onDestroyView always
        // completes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loadResultsFinish);
        } catch (Exception e) {

        }
    }

}
