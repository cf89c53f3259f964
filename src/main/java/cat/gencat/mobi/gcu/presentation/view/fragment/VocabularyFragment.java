/*
 * Shows a searchable vocabulary list whose entries are loaded off the UI thread by
 * LoadVocabularyIntentService and returned through a local broadcast. Every load, whether from
 * initialLoad, a keystroke in the search box, a language toggle or an explicit language choice,
 * goes through startServiceLoadVocabulary. That method disables the main activity's floating
 * button and starts the service with a search text and a Catalan flag. The broadcast receiver
 * stores the returned list and paintData rebuilds the adapter. A delayed task then reveals the
 * list and re-enables the button.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.VocabularyObject;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.analytics.search.SearchTracker;
import cat.gencat.mobi.gcu.presentation.service.LoadVocabularyIntentService;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.MainActivity;
import cat.gencat.mobi.gcu.presentation.view.adapter.VocabularyAdapter;

import com.tunebrains.rcsections.IndexLayoutManager;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class VocabularyFragment extends GeneralFragment implements TextWatcher {

    /**
     * Initial value of stringToSearch, and the search text that
     * callIntentServiceLoadLanguageSelected always sends.
     */
    private static final String LOAD_ALL_STRINGS = "";
    /**
     * Delay in milliseconds between painting new data and revealing the list, applied by
     * showComponentsWithDelay.
     */
    private static final int TIME_DELAY = 500;

    /**
     * Latest results from the service. The whole list is replaced on each broadcast, and
     * onViewCreated resets it to an empty list.
     */
    private List<ContentGCU> contentsList;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private IndexLayoutManager indexLayoutManager;
    private EditText editText;
    /**
     * Last text typed in the search box, kept so that changeDefaultLanguage reruns the same query
     * in the other language.
     */
    private String stringToSearch = LOAD_ALL_STRINGS;
    /**
     * Language column the adapter shows; it is compared with POSITION_CATALAN to build the
     * service's Catalan flag.
     */
    private int languageDefault = ConstantGCU.POSITION_CATALAN;
    private DragScrollBar materialScrollBar;
    private RelativeLayout relativeContentVocabularyItems;

    private SearchTracker searchTracker;
    /**
     * Limits searchTracker to one event until it is cleared, which happens whenever
     * setUserVisibleHint gets false or screenTracker is null.
     */
    private boolean isSearchDone = false;

    /**
     * Handles the service's completion broadcast by reading the list under RESULT_CONTENT_LIST and
     * painting it.
     */
    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            Bundle bundle = intent.getExtras();
            contentsList = (List<ContentGCU>) bundle.getSerializable(LoadVocabularyIntentService.RESULT_CONTENT_LIST);
            paintData();
        }
    };

    private void init() {
        // requireNonNull throws if the fragment has no activity; running this from onCreate
        // creates the tracker before any text can change.
        searchTracker = (new ProviderTrackers(Objects.requireNonNull(getActivity()).getApplicationContext())).provideSearchTracker();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }



    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once per view creation and matched by the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(loadResultsFinish,new IntentFilter(LoadVocabularyIntentService.TASK_LOAD_ALL_DATA_FINISHED));
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_vocabulary, container, false);
        initializeComponents(rootView);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && screenTracker != null) {
            screenTracker.setCurrentScreen(getActivity(), ScreenNames.VOCABULARY);
        }else{
            isSearchDone=false;
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configureAdapter relies on indexLayoutManager and recyclerView, which
        // initializeComponents has already set in onCreateView.
        contentsList= new ArrayList<>();
        configureAdapter();
    }

    public void initialLoad() {
        // The Catalan flag is true only while languageDefault is POSITION_CATALAN.
        startServiceLoadVocabulary(stringToSearch,languageDefault == ConstantGCU.POSITION_CATALAN);
    }

    /**
     * The floating button stays unclickable until the delayed task in showComponentsWithDelay
     * re-enables it, which only happens after results are painted.
     */
    private void startServiceLoadVocabulary(String search,boolean isCatalanItem){
        ((MainActivity)Objects.requireNonNull(getActivity())).setClickableFloatButton(false);
       Intent intent = new Intent(getActivity(), LoadVocabularyIntentService.class);
       intent.putExtra(LoadVocabularyIntentService.PARAM_STRING_TO_SEARCH,search);
       intent.putExtra(LoadVocabularyIntentService.PARAM_IS_CATALAN_ITEM,isCatalanItem);
       Objects.requireNonNull(getActivity()).startService(intent);
    }

    private void initializeComponents(View view) {
        progressBar = view.findViewById(R.id.progress);
        // Tints the indeterminate spinner with the primary colour; MULTIPLY keeps the drawable's
        // own shading.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        recyclerView = view.findViewById(R.id.recyclerview_contents);
        indexLayoutManager = view.findViewById(R.id.index_layout);
        relativeContentVocabularyItems = view.findViewById(R.id.relative_content_vocabulary_items);
        // INVISIBLE keeps the container's layout space until results are shown.
        relativeContentVocabularyItems.setVisibility(View.INVISIBLE);
        materialScrollBar =  view.findViewById(R.id.dragScrollBar);
        editText =  view.findViewById(R.id.fragment_vocabulary_et);
        // The fragment itself is the watcher, so each text change triggers a service load through
        // onTextChanged.
        editText.addTextChangedListener(this);
        SysUtils.getInstance().applyFontMontserratUltraLight(getContext(),editText);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Configuració de l'adapter per funcionar amb el IndexRecyclerView
     */
    private void configureAdapter(){
     // Links the alphabetical index to the list, then setRecyclerViewLayoutManager swaps in a
     // fresh vertical layout manager.
     indexLayoutManager.attach(recyclerView);
     setRecyclerViewLayoutManager(recyclerView);
    }

    private void paintData(){
        editText.setHint(getResources().getString(R.string.vocabulari_cercar));
        SysUtils.getInstance().applyFontMontserratRegular(getContext(),indexLayoutManager.getStickyIndex());
        // A new adapter is built for each result set, with languageDefault passed in to pick the
        // displayed column.
        VocabularyAdapter adapter = new VocabularyAdapter(getActivity(),new VocabularyObject(contentsList,languageDefault,true,0),null);
        recyclerView.setAdapter(adapter);
        materialScrollBar.setIndicator(new AlphabetIndicator(getContext()),true);
        materialScrollBar.setDraggableFromAnywhere(true);
        showComponentsWithDelay();
    }

    private void showComponentsWithDelay(){
        // With zero or one result, this hides the container and the index at once. The delayed
        // task shows the container again for exactly one result but keeps the index hidden, and it
        // shows both for two or more results.
        if(contentsList ==null || contentsList.size()<=1) {
            relativeContentVocabularyItems.setVisibility(View.GONE);
            indexLayoutManager.setVisibility(View.GONE);
        }
        // Handler() uses the current thread's looper; local broadcasts are delivered on the main
        // thread, so this task runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if(contentsList !=null && contentsList.size()>=1) {
                    relativeContentVocabularyItems.setVisibility(View.VISIBLE);
                        if(contentsList.size()==1){
                            indexLayoutManager.setVisibility(View.GONE);
                        }else {
                            indexLayoutManager.setVisibility(View.VISIBLE);
                        }
                }
                materialScrollBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // The fragment may have lost its activity during the delay, hence the null check
                // before re-enabling the button.
                FragmentActivity activity =getActivity();
                if(activity != null)
                    ((MainActivity)activity).setClickableFloatButton(true);
            }
        }, TIME_DELAY);

    }

    /**
     * Carries the first fully visible position over to a new vertical LinearLayoutManager, so
     * replacing the manager does not jump the list back to the top.
     */
    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // The cast holds because this fragment only ever sets LinearLayoutManager instances.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.scrollToPosition(scrollPosition);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
        // Any exception is ignored, so teardown continues even if getActivity returns null.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(loadResultsFinish);
        }catch (Exception e){
            // ignored
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records a search only on the first change since isSearchDone was last cleared; later
        // keystrokes leave the tracker untouched.
        if(!isSearchDone) {
            searchTracker.searchVocabulary();
        }
            isSearchDone =true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The full current text is sent on every keystroke. Each change starts its own request,
        // the IntentService handles requests in order, and each finished one triggers a repaint.
        stringToSearch = s.toString();

        startServiceLoadVocabulary(stringToSearch,languageDefault == ConstantGCU.POSITION_CATALAN);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void changeDefaultLanguage(){
        // Hides the list and index and shows the spinner until the delayed task in paintData
        // restores them.
        materialScrollBar.setVisibility(View.GONE);
        indexLayoutManager.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Two-way toggle: POSITION_CATALAN becomes POSITION_TRANSLATION, and any other value
        // becomes POSITION_CATALAN.
        if(languageDefault==ConstantGCU.POSITION_CATALAN) languageDefault= ConstantGCU.POSITION_TRANSLATION;
        else languageDefault=ConstantGCU.POSITION_CATALAN; //CATALA
         startServiceLoadVocabulary(stringToSearch, languageDefault == ConstantGCU.POSITION_CATALAN);
    }

    public void callIntentServiceLoadLanguageSelected(boolean isLanguageCa){
        // Unlike changeDefaultLanguage, this leaves languageDefault and stringToSearch unchanged.
        // It loads with LOAD_ALL_STRINGS and the given flag, while the adapter still picks its
        // column from languageDefault.
        startServiceLoadVocabulary(LOAD_ALL_STRINGS,isLanguageCa);
        relativeContentVocabularyItems.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
