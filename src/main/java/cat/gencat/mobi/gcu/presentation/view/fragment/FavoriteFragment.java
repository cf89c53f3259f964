/*
 * Shows the user's favourite contents for the default language with a search box that filters
 * them. favoriteList holds the full list loaded from FavoritesBO, while copyList is the list
 * handed to FavoriteAdapter; search refills copyList in place from favoriteList on every text
 * change and then notifies the adapter. The order of calls matters: onCreate builds the audio
 * tracker, onCreateView resolves context and languageCode, and onViewCreated wires the views and
 * calls paintData, which needs all of those. The adapter's callbacks and onActivityResult reload
 * or refilter the same two lists.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.FavoriteAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FavoriteFragment extends GeneralFragment implements TextWatcher, FavoriteAdapter.ListListener {


    private FavoriteAdapter favoriteAdapter;
    /**
     * Unfiltered favourites, the source every search starts from.
     */
    private List<ContentGCU> favoriteList;
    /**
     * Created once and only cleared and refilled, never replaced, so it stays the list given to
     * the adapter.
     */
    private List<ContentGCU> copyList = new ArrayList<>();
    private EditText editText;
    private RecyclerView recyclerView;
    private Context context;
    private RelativeLayout searchLayout;
    private TextView emptyList;
    /**
     * Language code used each time favourites are read, set in onCreateView.
     */
    private String languageCode;
    /**
     * Result code that means a favourite was removed in the screen opened with
     * REQUEST_CODE_FAVORITE_FRAGMENT.
     */
    private final int CONTENT_DELETED = 1;
    /**
     * Passed to each new FavoriteAdapter.
     */
    private ListenAudioTracker listenAudioTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        // Needs the fragment attached, since it reads the application context through getActivity.
        listenAudioTracker = new ProviderTrackers(getActivity().getApplicationContext()).provideListenAudioTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Resolved here so paintData, run from onViewCreated, can load favourites for this
        // language.
        languageCode = FrontControllerGCU.getInstance().getLanguageBO().getCodeLanguageDefault(context);

        return inflater.inflate(R.layout.fragment_favorites,container,false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponents(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive while the fragment is not resumed, so the screen is tracked
        // only when both conditions hold.
        if (isVisibleToUser && isResumed()) {
            setCurrentScreenAfterResumed();
        }
    }

    /**
     * Set current screen name once the fragment is resumed
     */
    private void setCurrentScreenAfterResumed() {
        // screenTracker is assigned in GeneralFragment.onCreate, so it is checked before use.
        if (screenTracker != null) {
            screenTracker.setCurrentScreen(getActivity(), ScreenNames.FAVOURITES);
        }
    }

    private void initializeComponents(View view){

        searchLayout = (RelativeLayout)view.findViewById(R.id.fragment_favorite_search);
        editText = (EditText)view.findViewById(R.id.fragment_favorite_et);
        // Cleared before the listener is added, so resetting the box does not trigger a search.
        editText.setText("");
        editText.addTextChangedListener(this);
        SysUtils.getInstance().applyFontMontserratUltraLight(getContext(), editText);

        emptyList = (TextView)view.findViewById(R.id.empty_favorites);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_favorites);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        paintData();
    }

    private void paintData(){
        favoriteList = FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(context, languageCode);
        // Cleared first, so calling paintData again, for example from listIsEmpty or for a new
        // view, shows each favourite once.
        copyList.clear();
        copyList.addAll(favoriteList);
        editText.setHint(getResources().getString(R.string.vocabulari_cercar));
        // With no favourites the search box and list are hidden and the empty message shown;
        // otherwise a new adapter over copyList is set.
        if(favoriteList.size() > 0) {
            searchLayout.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
            favoriteAdapter = new FavoriteAdapter(context, copyList, this, this, listenAudioTracker);
            recyclerView.setAdapter(favoriteAdapter);
        }else{
            searchLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every keystroke filters the full favourite list again with the whole current text.
        search(favoriteList, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void listIsEmpty() {
        // Called by the adapter when its list runs empty; reloading from storage switches to the
        // empty-state views if nothing is left.
        paintData();
    }

    @Override
    public void applyFilter() {
        // Reapplies the current query to the full list, keeping the shown rows consistent with the
        // search box.
        search(favoriteList, editText.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Favourites are reloaded for any returning request before the result code is checked.
        favoriteList = FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(context, languageCode);
        // Passing the same list twice makes each entry match its own id, so every loaded entry is
        // flagged as favourite.
        setFavorited(favoriteList, favoriteList);
        // Only a deletion reported by the favourite screen refreshes the displayed list, which is
        // then filtered by the current query.
        if(requestCode == ConstantGCU.REQUEST_CODE_FAVORITE_FRAGMENT && resultCode == CONTENT_DELETED) {
            copyList.clear();
            copyList.addAll(FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(context, languageCode));
            favoriteAdapter.notifyDataSetChanged();
            search(favoriteList, editText.getText().toString());
        }
    }

    /**
     * Find coincidence in list by text typped on EditText
     * @param text
     */
    private void search(List<ContentGCU> list, String text){
        // Starts from an empty result so rows that no longer match are dropped.
        copyList.clear();
        for(ContentGCU content : list){
            // Matches against every string in the entry's text list, so a query can hit any
            // language of the entry.
            List<String> titles = content.getTextList();
            for(String title : titles) {
                String title_text_format = title.toLowerCase();
                // Case-insensitive substring test; an empty query matches everything because
                // contains("") is true.
                if (title_text_format.contains(text.toLowerCase())) {
                    // Prevents adding the same entry twice; for query "ca" and texts "Casa" and
                    // "Cat", the entry is added once.
                    if(!copyList.contains(content))
                        copyList.add(content);
                }
            }
        }
        // The adapter is null until paintData has found at least one favourite.
        if(favoriteAdapter != null)
            favoriteAdapter.notifyDataSetChanged();
    }

    /**
     * Mark as favorite every content whose id is also in the favorite list
     */
    public List<ContentGCU> setFavorited(List<ContentGCU> listContents, List<ContentGCU> listFavorite){
        // Compares every content with every favourite and flags matches by id; the given list is
        // changed in place and returned.
        for(ContentGCU content : listContents){
            for(ContentGCU favorite : listFavorite){
                if(content.getIdContent() == favorite.getIdContent()){
                    content.setFavorite(true);
                }
            }
        }
        return listContents;
    }

}
