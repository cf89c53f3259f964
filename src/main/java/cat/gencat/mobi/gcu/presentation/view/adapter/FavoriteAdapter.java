/*
 * Shows the user's favourite ContentGCU entries in one audio row layout, for the language code
 * read at construction. Entries with a multi list become a single tappable block that opens
 * GuideMultiContentActivity through the hosting FavoriteFragment for a result. Other entries play
 * their Catalan or translation audio when either text block is tapped, and offer a star that
 * toggles the favourite. Removing a favourite deletes it through getFavoritesBO(), reloads the
 * list and calls the ListListener, whose callbacks let the host react.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideMultiContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideSubContentActivity;
import cat.gencat.mobi.gcu.presentation.view.fragment.FavoriteFragment;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * does not look at the type.
     */
    private static final int TYPE_ITEM_AUDIO = 1;

    private Context context;
    private List<ContentGCU> contentGCUList;
    /**
     * Language code captured once in the constructor and used for every favourite save, delete and
     * reload.
     */
    private String languageCode;
    private ListenAudioTracker listenAudioTracker;

    /**
     * Host callbacks: listIsEmpty after a reload finds no entries, and applyFilter after a
     * favourite is removed.
     */
    private ListListener listener;
    private FavoriteFragment fragment;

    private final boolean IS_WHITE_BACKGROUND = true;

    public FavoriteAdapter(Context context, List<ContentGCU> contentGCUList, ListListener listener, FavoriteFragment fragment, ListenAudioTracker listenAudioTracker) {
        // Read before any field is set, from the controller's default language for this context.
        languageCode = FrontControllerGCU.getInstance().getLanguageBO().getCodeLanguageDefault(context);
        this.context = context;
        // The adapter keeps the list returned by the fragment's setFavorited, which need not be
        // the one passed in.
        this.contentGCUList = fragment.setFavorited(contentGCUList, contentGCUList);
        this.listener = listener;
        this.fragment = fragment;
        this.listenAudioTracker = listenAudioTracker;
    }

    /**
     * Implemented by the host to react to changes made from rows of this adapter.
     */
    public interface ListListener {
        public void listIsEmpty();

        public void applyFilter();
    }

    /**
     * Runs after a favourite is deleted. It empties the adapter's list, loads the favourites for
     * languageCode and passes them to the fragment's setFavorited, then calls listIsEmpty if the
     * adapter's list has no entries.
     */
    private void refreshList() {
        contentGCUList.clear();
        List<ContentGCU> refreshedList = FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(context, languageCode);
        fragment.setFavorited(refreshedList, refreshedList);

        if (contentGCUList.size() == 0) {
            listener.listIsEmpty();
        }
    }

    /**
     * View holder to display each RecylerView item
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView translation;
        public LinearLayout relativeClickable;
        public RelativeLayout relativeLayoutDefaultLanguage;
        public RelativeLayout relativeLayoutTranslationLanguage;
        public RelativeLayout relativeLayoutBackground;
        public ImageView imageMulti;
        public ImageView imageFavorite;
        public ImageView imageViewTop;
        public ImageView imageViewBottom;
        public View separator;

        /**
         * Finds all row views once, and sets the check icon as the bottom image's starting
         * picture.
         */
        public ContentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.default_language);
            translation = (TextView) view.findViewById(R.id.translation_language);
            relativeClickable = (LinearLayout) view.findViewById(R.id.relative_content_clickable);
            relativeLayoutDefaultLanguage = (RelativeLayout) view.findViewById(R.id.default_language_relative);
            relativeLayoutTranslationLanguage = (RelativeLayout) view.findViewById(R.id.translation_language_relative);
            relativeLayoutBackground = (RelativeLayout) view.findViewById(R.id.item_content_layout_relative_background);
            imageMulti = (ImageView) view.findViewById(R.id.item_audio_image_multi);
            imageFavorite = (ImageView) view.findViewById(R.id.item_favorite);
            imageViewTop = (ImageView) view.findViewById(R.id.play_top_imageview);
            imageViewBottom = (ImageView) view.findViewById(R.id.play_bottom_imageview);
            separator = view.findViewById(R.id.item_favorite_separator);
            imageViewBottom.setImageResource(R.mipmap.ic_check_casco_green);

            // Tags the root view with this holder so code holding only the view can reach its
            // parts.
            view.setTag(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, whatever viewType is passed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_content_layout, null);
        return new ContentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM_AUDIO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position is passed on so the click listeners can look the entry up again when
        // tapped.
        decorateAudioContentItem(holder, contentGCUList.get(position), position);
    }

    /**
     * Rebuilds the whole row on each bind. Both branches below set clickability, visibility and
     * backgrounds of the same views, with opposite values, because a recycled holder may last have
     * shown the other kind of entry.
     */
    private void decorateAudioContentItem(final RecyclerView.ViewHolder holder, final ContentGCU actualContentGCU, final int position) {
        final ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.relativeLayoutBackground.setBackgroundResource(R.color.white);
        PaintColorsUtils.getInstance().centerTextViewByLanguage(context, contentHolder.translation, contentHolder.title);

        boolean isMulti = false;

        // An entry is multi when its multi list is non-null, even if that list is empty.
        if (actualContentGCU.getMultiList() != null) {
            isMulti = true;
        }

        final boolean finalIsMulti = isMulti;

        // Three listeners are built on each bind and capture this holder, entry and position; only
        // those for the branch taken are attached.
        final View.OnClickListener onMultiClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMultiIntent(v, position, holder);
            }
        };

        final View.OnClickListener onAudioClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudioByLayout(holder, v, position);
            }
        };

        final View.OnClickListener onFavoriteClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unfavouriting deletes the entry, reloads the list and asks the host to reapply
                // its filter. Favouriting saves the entry and sets its flag, so the next tap takes
                // the delete path.
                if (actualContentGCU.isFavorite()) {
                    ((ContentViewHolder) holder).imageFavorite.setImageResource(R.mipmap.star_no_seleccionada_verde);
                    FrontControllerGCU.getInstance().getFavoritesBO().deleteFavorite(context, actualContentGCU, languageCode);
                    refreshList();
                    listener.applyFilter();

                } else {
                    ((ContentViewHolder) holder).imageFavorite.setImageResource(R.mipmap.star_seleccionada_verde);

                    FrontControllerGCU.getInstance().getFavoritesBO().saveFavorite(context, actualContentGCU, languageCode);
                    actualContentGCU.setFavorite(true);
                }
            }
        };


        // Multi rows make the whole block the single click target. The play icons and star are
        // hidden, and the inner language blocks are made non-clickable and transparent.
        if (finalIsMulti) {
            contentHolder.imageViewTop.setVisibility(View.GONE);
            contentHolder.imageViewBottom.setVisibility(View.GONE);

            contentHolder.relativeClickable.setOnClickListener(onMultiClick);

            contentHolder.relativeLayoutDefaultLanguage.setClickable(false);
            contentHolder.relativeLayoutTranslationLanguage.setClickable(false);
            contentHolder.relativeClickable.setClickable(true);
            contentHolder.imageMulti.setVisibility(View.VISIBLE);
            contentHolder.imageFavorite.setVisibility(View.GONE);
            contentHolder.imageFavorite.setClickable(false);
            contentHolder.relativeClickable.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));
            contentHolder.relativeLayoutDefaultLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
            contentHolder.relativeLayoutTranslationLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));


        } else {
            // Single rows make each language block its own button that plays its audio. Both play
            // icons show, and the star reflects and toggles the favourite state.
            contentHolder.relativeLayoutDefaultLanguage.setClickable(true);
            contentHolder.relativeLayoutDefaultLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));
            contentHolder.relativeLayoutTranslationLanguage.setClickable(true);
            contentHolder.relativeLayoutTranslationLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));
            contentHolder.relativeClickable.setClickable(false);
            contentHolder.relativeLayoutDefaultLanguage.setOnClickListener(onAudioClick);
            contentHolder.relativeLayoutTranslationLanguage.setOnClickListener(onAudioClick);
            contentHolder.imageViewTop.setVisibility(View.VISIBLE);
            contentHolder.imageViewBottom.setVisibility(View.VISIBLE);

            contentHolder.imageMulti.setVisibility(View.GONE);
            contentHolder.imageFavorite.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));

            if (actualContentGCU.isFavorite()) {
                contentHolder.imageFavorite.setImageResource(R.mipmap.star_seleccionada_verde);
            } else {
                contentHolder.imageFavorite.setImageResource(R.mipmap.star_no_seleccionada_verde);
            }

            contentHolder.imageFavorite.setVisibility(View.VISIBLE);
            contentHolder.imageFavorite.setClickable(true);
            contentHolder.imageFavorite.setOnClickListener(onFavoriteClick);

            contentHolder.relativeClickable.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
            contentHolder.relativeLayoutDefaultLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));
            contentHolder.relativeLayoutTranslationLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_vocabulary));

        }


        // The Catalan text is set in black and the translation in semi-transparent black; without
        // a text list no text or icon is set here.
        if (actualContentGCU.getTextList() != null) {
            contentHolder.translation.setText(actualContentGCU.getTextList().get(ConstantGCU.POSITION_TRANSLATION));
            contentHolder.translation.setTextColor(context.getResources().getColor(R.color.black_semitransparent));

            contentHolder.title.setText(actualContentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
            contentHolder.title.setTextColor(context.getResources().getColor(R.color.black));

            contentHolder.imageViewTop.setImageResource(R.mipmap.ic_check_casco_green);
            contentHolder.imageViewBottom.setImageResource(R.mipmap.ic_check_casco_green);
        }


        SysUtils.getInstance().applyFontMontserratRegular(context, contentHolder.translation);
        SysUtils.getInstance().applyFontMontserratRegular(context, contentHolder.title);

        contentHolder.separator.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return contentGCUList.size();
    }

    /**
     * Opens the multi screen for the tapped entry, flagged as coming from favourites.
     */
    private void startMultiIntent(View v, final int position, RecyclerView.ViewHolder holder) {
        //Multi

        Intent intent = new Intent(context, GuideMultiContentActivity.class);

        // The entry's background colour is overwritten with colorPrimary before it goes into the
        // intent, so the opened screen receives that colour; the change also stays on the list
        // item.
        contentGCUList.get(position).setColorBackground(ContextCompat.getColor(context, R.color.colorPrimary));

        intent.putExtra(GuideMultiContentActivity.PARAM_CONTENT_PARENT, contentGCUList.get(position));
        intent.putExtra(GuideMultiContentActivity.PARAM_FROM_FAVORITES, true);

        // The row's background layout is the shared element, under the multi screen's transition
        // name; the context must be an Activity for the cast below.
        Pair<View, String> p1 = Pair.create((View) ((ContentViewHolder) holder).relativeLayoutBackground, GuideMultiContentActivity.ANIMATION_STRING_VIEW);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, p1);
        // The request code is delivered to the fragment's onActivityResult, so it is the
        // fragment that handles the result.
        fragment.startActivityForResult(intent, ConstantGCU.REQUEST_CODE_FAVORITE_FRAGMENT, options.toBundle());
    }

    /**
     * Plays the audio that matches the tapped block and logs the shown text through
     * listenAudioTracker. Nothing happens when the entry's audio list is null or empty.
     */
    private void playAudioByLayout(final RecyclerView.ViewHolder holder, View v, int position) {
        final ContentGCU actualContentGCU = contentGCUList.get(position);
        boolean isCatalan = false;

        final ContentViewHolder contentHolder = (ContentViewHolder) holder;

        ImageView imageViewAux = contentHolder.imageViewTop;

        if (actualContentGCU.getAudioList() != null && !actualContentGCU.getAudioList().isEmpty()) {
            String audio = "";

            // The view id picks the language: the Catalan block uses the Catalan audio and the top
            // icon, and the translation block uses the translation audio and the bottom icon.
            switch (v.getId()) {
                case R.id.default_language_relative:
                    isCatalan = true;
                    imageViewAux = contentHolder.imageViewTop;
                    audio = actualContentGCU.getAudioList().get(ConstantGCU.POSITION_CATALAN);
                    listenAudioTracker.listenAudio(contentHolder.title.getText().toString());
                    break;
                case R.id.translation_language_relative:
                    isCatalan = false;
                    imageViewAux = contentHolder.imageViewBottom;
                    audio = actualContentGCU.getAudioList().get(ConstantGCU.POSITION_TRANSLATION);
                    listenAudioTracker.listenAudio(contentHolder.translation.getText().toString());
                    break;
            }

            // Playback is handed to GuideSubContentActivity.playMedia with the context, the chosen
            // audio entry, the language flag and the icon to update.
            if (imageViewAux != null) {
                new GuideSubContentActivity().playMedia(context, audio, isCatalan, imageViewAux, true);
            }
        }

    }

}
