/*
 * Feeds a RecyclerView from a list of ContentGCU entries. The entry at index 0 is drawn as a
 * header and every later entry as an audio row. The constructor first flags entries whose id
 * matches a stored favourite for the default language. Each bind then picks one of two row setups.
 * Entries with a multi list become a single button that opens GuideMultiContentActivity with a
 * shared-element transition. All other entries get two language areas that play audio through the
 * hosting GuideSubContentActivity, plus a star that saves or deletes the favourite. Favourite
 * state lives on the ContentGCU objects themselves, so a star tap changes the shared list entry as
 * well as the stored favourites.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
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
import cat.gencat.mobi.gcu.presentation.analytics.favourite.FavouriteTracker;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideMultiContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideSubContentActivity;

import java.util.List;

/**
 * The type Sub content adapter.
 */
public class SubContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: position 0 is always TYPE_HEADER and every other
     * position is TYPE_ITEM_AUDIO.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM_AUDIO = 1;
    /**
     * Passed unchanged to playMedia as its last argument for every audio that is played.
     */
    private final boolean IS_WHITE_BACKGROUND = false;
    /**
     * The Context.
     */
    private Context context;
    /**
     * The Favourite tracker.
     */
    private FavouriteTracker favouriteTracker;
    /**
     * Entries shown by position. Index 0 supplies the header texts and colour, so the header is an
     * entry of this list and not an extra row, and getItemCount is simply the list size.
     */
    private List<ContentGCU> contentGCUList;
    private ListenAudioTracker listenAudioTracker;
    /**
     * Default language code, resolved once in the constructor and used to load the favourites and
     * for every later save or delete of a favourite.
     */
    private String languageCode;

    /**
     * Instantiates a new Sub content adapter.
     *
     * @param context               the context
     * @param contentGCUList        the content gcu list
     * @param listenAudioTracker    the listen audio tracker
     * @param trackerFavouriteAudio the tracker favourite audio object
     */
    public SubContentAdapter(final Context context, final List<ContentGCU> contentGCUList, ListenAudioTracker listenAudioTracker, FavouriteTracker trackerFavouriteAudio) {
        this.context = context;
        // The language code is resolved before the favourites are fetched because the favourites
        // are loaded per language.
        languageCode = FrontControllerGCU.getInstance().getLanguageBO().getCodeLanguageDefault(context);
        // setFavorited flags matching entries in place and returns the same list, so the caller's
        // ContentGCU objects carry the favourite flags too.
        this.contentGCUList = setFavorited(contentGCUList, FrontControllerGCU.getInstance().getFavoritesBO().getFavoritesList(context, languageCode));
        this.listenAudioTracker = listenAudioTracker;
        this.favouriteTracker = trackerFavouriteAudio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {

        // Stays null for a view type other than the two constants, but getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder viewHolderReturned = null;

        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_sub_content_layout, null);
            viewHolderReturned = new HeaderContentViewHolder(header);
        } else if (viewType == TYPE_ITEM_AUDIO) {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio_content_layout, null);
            viewHolderReturned = new SubContentViewHolder(item);
        }

        return viewHolderReturned;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM_AUDIO;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The header binds the list's first entry as well, so the list needs at least one entry
        // before any row can be bound.
        ContentGCU contentGCU = contentGCUList.get(position);

        if (viewHolder instanceof HeaderContentViewHolder) {

            HeaderContentViewHolder headerContentViewHolder = (HeaderContentViewHolder) viewHolder;

            // A title list must have entries at both POSITION_TRANSLATION and POSITION_CATALAN.
            // The translation is shown upper-cased and the Catalan title as given.
            if (contentGCU.getTitleList() != null) {
                headerContentViewHolder.translation.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION).toUpperCase());
                headerContentViewHolder.title.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            }

            // Header and audio rows both take their background colour from their own entry.
            headerContentViewHolder.relativeLayoutBackground.setBackgroundColor(contentGCU.getColorBackground());

            SysUtils.getInstance().applyFontMontserratBold(context, headerContentViewHolder.title);
            SysUtils.getInstance().applyFontMontserratRegular(context, headerContentViewHolder.translation);

        } else {
            // Any holder that is not a header holder is an audio row, matching the two view types
            // created in onCreateViewHolder.
            decorateAudioContentItem(viewHolder, contentGCU, position);
        }
    }

    /**
     * Sets up an audio row in one of two modes and attaches fresh listeners on every bind. The
     * listeners capture this position and entry, so a recycled holder never keeps listeners from
     * its earlier entry. Each mode explicitly resets clickability, visibility and backgrounds of
     * the views the other mode changes, because a holder recycled from a row of the other mode
     * still carries its old settings.
     */
    private void decorateAudioContentItem(final RecyclerView.ViewHolder viewHolder, final ContentGCU contentGCU, final int position) {

        final SubContentViewHolder subContentViewHolder = (SubContentViewHolder) viewHolder;

        subContentViewHolder.relativeLayoutBackground.setBackgroundColor(contentGCU.getColorBackground());

        PaintColorsUtils.getInstance().centerTextViewByLanguage(context, subContentViewHolder.translation, subContentViewHolder.title);

        // An entry counts as multi content whenever its multi list is non-null, even when that
        // list is empty.
        final boolean isMultiContent = contentGCU.getMultiList()!=null? true: false;

        final View.OnClickListener multiListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMultiIntent(v, position, viewHolder);
            }
        };

        final View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudioByLayout(viewHolder, v, position);
            }
        };

        // Toggles using the entry's current flag. A favourite is deleted and the empty star shown.
        // Otherwise the Catalan text is sent to the tracker when a text list exists, the filled
        // star shown and the entry saved. The flag is flipped last, so the next tap reverses the
        // action.
        final View.OnClickListener favouriteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (contentGCU.isFavorite()) {
                    ((SubContentViewHolder) viewHolder).imageFavorite.setImageResource(R.mipmap.star_no_seleccionada);
                    FrontControllerGCU.getInstance().getFavoritesBO().deleteFavorite(context, contentGCU, languageCode);
                    contentGCU.setFavorite(false);
                } else {
                    if (contentGCU.getTextList() != null) {
                        favouriteTracker.setFavourite((contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN)));
                    }
                    ((SubContentViewHolder) viewHolder).imageFavorite.setImageResource(R.mipmap.star_seleccionada);
                    FrontControllerGCU.getInstance().getFavoritesBO().saveFavorite(context, contentGCU, languageCode);
                    contentGCU.setFavorite(true);
                }
            }
        };

        // Multi mode: only the outer clickable layout reacts to taps. The play icons and star are
        // hidden and the two language areas lose their button background, so the whole row acts as
        // one button.
        if (isMultiContent) {

            subContentViewHolder.imageViewTop.setVisibility(View.GONE);
            subContentViewHolder.imageViewBottom.setVisibility(View.GONE);

            subContentViewHolder.relativeClickable.setOnClickListener(multiListener);
            subContentViewHolder.relativeLayoutDefaultLanguage.setClickable(false);
            subContentViewHolder.relativeLayoutTranslationLanguage.setClickable(false);
            subContentViewHolder.relativeClickable.setClickable(true);

            subContentViewHolder.imageMulti.setVisibility(View.VISIBLE);
            subContentViewHolder.imageFavorite.setVisibility(View.GONE);
            subContentViewHolder.imageFavorite.setClickable(false);
            subContentViewHolder.relativeClickable.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_generic));

            subContentViewHolder.relativeLayoutDefaultLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
            subContentViewHolder.relativeLayoutTranslationLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        }
        else {

            // Audio mode: the two language areas become the buttons and share one listener, which
            // tells them apart by view id in playAudioByLayout.
            subContentViewHolder.relativeLayoutDefaultLanguage.setClickable(true);
            subContentViewHolder.relativeLayoutTranslationLanguage.setClickable(true);
            subContentViewHolder.relativeClickable.setClickable(false);
            subContentViewHolder.relativeLayoutDefaultLanguage.setOnClickListener(playListener);
            subContentViewHolder.relativeLayoutTranslationLanguage.setOnClickListener(playListener);

            subContentViewHolder.imageViewTop.setVisibility(View.VISIBLE);
            subContentViewHolder.imageViewBottom.setVisibility(View.VISIBLE);

            subContentViewHolder.imageMulti.setVisibility(View.GONE);


            // The star reflects the flag set by the constructor from stored favourites or by
            // earlier taps on this entry.
            if (contentGCU.isFavorite()) {
                ((SubContentViewHolder) viewHolder).imageFavorite.setImageResource(R.mipmap.star_seleccionada);
            } else {
                ((SubContentViewHolder) viewHolder).imageFavorite.setImageResource(R.mipmap.star_no_seleccionada);

            }
            ((SubContentViewHolder) viewHolder).imageFavorite.setVisibility(View.VISIBLE);
            ((SubContentViewHolder) viewHolder).imageFavorite.setClickable(true);
            ((SubContentViewHolder) viewHolder).imageFavorite.setOnClickListener(favouriteListener);

            ((SubContentViewHolder) viewHolder).relativeClickable.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));

            ((SubContentViewHolder) viewHolder).relativeLayoutDefaultLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_generic));
            ((SubContentViewHolder) viewHolder).relativeLayoutTranslationLanguage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_generic));
        }

        // Texts are set in both modes: the translation comes from POSITION_TRANSLATION and the
        // Catalan text from POSITION_CATALAN of the same text list, and nothing is set when that
        // list is null.
        if (contentGCU.getTextList() != null) {
            subContentViewHolder.translation.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_TRANSLATION));
            subContentViewHolder.title.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
        }

        SysUtils.getInstance().applyFontMontserratRegular(context, ((SubContentViewHolder) viewHolder).translation);
        SysUtils.getInstance().applyFontMontserratRegular(context, ((SubContentViewHolder) viewHolder).title);
    }

    @Override
    public int getItemCount() {
        return contentGCUList.size();
    }

    /**
     * Opens GuideMultiContentActivity with the tapped entry as PARAM_CONTENT_PARENT and animates
     * the row's background layout as the shared element named ANIMATION_STRING_VIEW. The context
     * given to the constructor must be an Activity, or the cast for the transition throws a
     * ClassCastException.
     */
    private void startMultiIntent(View v, int position, RecyclerView.ViewHolder viewHolder){

        Intent detailIntent = new Intent(context, GuideMultiContentActivity.class);
        detailIntent.putExtra(GuideMultiContentActivity.PARAM_CONTENT_PARENT, contentGCUList.get(position));
        Pair<View, String> pair = Pair.create((View) ((SubContentViewHolder) viewHolder).relativeLayoutBackground, GuideMultiContentActivity.ANIMATION_STRING_VIEW);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pair);
        ActivityCompat.startActivity(context, detailIntent, options.toBundle());

    }

    /**
     * Chooses the audio URL, play icon and language flag from the id of the tapped area. The
     * default-language area plays the POSITION_CATALAN audio with the top icon and isCatalan true.
     * The translation area plays the POSITION_TRANSLATION audio with the bottom icon and isCatalan
     * false. Nothing plays when the audio list is null or empty. The context must be a
     * GuideSubContentActivity for the playMedia cast.
     */
    private void playAudioByLayout(final RecyclerView.ViewHolder viewHolder, View v, int position) {

        ContentGCU contentGCU = contentGCUList.get(position);
        ImageView imageViewAnimation = null;
        String urlAudio = "";
        boolean isCatalan = false;

        final SubContentViewHolder subContentViewHolder = (SubContentViewHolder) viewHolder;

        // Defaults to the top icon, so a view with any other id still reaches playMedia with an
        // empty URL and isCatalan false.
        imageViewAnimation = subContentViewHolder.imageViewTop;

        if (contentGCU.getAudioList() != null && !contentGCU.getAudioList().isEmpty()) {

            switch (v.getId()) {
                case R.id.default_language_relative:
                    imageViewAnimation = subContentViewHolder.imageViewTop;
                    urlAudio = contentGCU.getAudioList().get(ConstantGCU.POSITION_CATALAN);
                    isCatalan = true;
                    // The tracker receives the text currently shown in the row, read from the text
                    // view rather than from the entry.
                    listenAudioTracker.listenAudio(subContentViewHolder.title.getText().toString());
                    break;
                case R.id.translation_language_relative:
                    urlAudio = contentGCU.getAudioList().get(ConstantGCU.POSITION_TRANSLATION);
                    imageViewAnimation = subContentViewHolder.imageViewBottom;
                    listenAudioTracker.listenAudio(subContentViewHolder.translation.getText().toString());
                    break;
                default:
                    break;
            }

            if (imageViewAnimation != null) {
                ((GuideSubContentActivity) context).playMedia(context, urlAudio, isCatalan, imageViewAnimation, IS_WHITE_BACKGROUND);
            }
        }
    }

    /**
     * Marks each entry whose id equals the id of any favourite by comparing every pair, so the
     * cost is list size times favourites size. A match only ever sets the flag to true, and an
     * unmatched entry keeps whatever flag it already had. An empty favourites list leaves the list
     * unchanged. For example, entries with ids 4, 7 and 9 against favourites with ids 7 and 12
     * flag only the entry with id 7.
     */
    private List<ContentGCU> setFavorited(List<ContentGCU> contentList, List<ContentGCU> favoritesList) {

        for(ContentGCU contentGCU:contentList){
            for(ContentGCU contentFavorite:favoritesList){
                if(contentGCU.getIdContent()==contentFavorite.getIdContent()){
                    contentGCU.setFavorite(true);
                }
            }
        }

        return contentList;
    }

    /**
     * Only index 0 is a header, so the list's first entry is never rendered as an audio row.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * The type Header content view holder.
     */
    public class HeaderContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * The Title.
         */
        public TextView title;
        /**
         * The Translation.
         */
        public TextView translation;
        /**
         * The Relative layout background.
         */
        public RelativeLayout relativeLayoutBackground;

        /**
         * Instantiates a new Header content view holder.
         *
         * @param view the view
         */
        public HeaderContentViewHolder(View view) {
            // Finds the header's two text views and its background layout once and stores this
            // holder as the view's tag.
            super(view);
            title = (TextView) view.findViewById(R.id.default_language);
            translation = (TextView) view.findViewById(R.id.translation_language);
            relativeLayoutBackground = (RelativeLayout) view.findViewById(R.id.item_content_layout_relative_background);
            view.setTag(this);
        }
    }

    /**
     * The type Sub content view holder.
     */
    public static class SubContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Title.
         */
        public TextView title;
        /**
         * The Translation.
         */
        public TextView translation;
        /**
         * The Relative layout background.
         */
        public RelativeLayout relativeLayoutBackground;
        /**
         * The Relative layout default language.
         */
        public RelativeLayout relativeLayoutDefaultLanguage;
        /**
         * The Relative layout translation language.
         */
        public RelativeLayout relativeLayoutTranslationLanguage;
        /**
         * The Image multi.
         */
        public ImageView imageMulti;
        /**
         * The Image favorite.
         */
        public ImageView imageFavorite;
        /**
         * The Relative clickable.
         */
        public LinearLayout relativeClickable;
        /**
         * The Image view top.
         */
        public ImageView imageViewTop;
        /**
         * The Image view bottom.
         */
        public ImageView imageViewBottom;

        /**
         * Instantiates a new Sub content view holder.
         *
         * @param view the view
         */
        public SubContentViewHolder(View view) {
            // Finds every child view the audio row binds once. The default_language_relative and
            // translation_language_relative ids found here are the same ids that playAudioByLayout
            // switches on.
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

            view.setTag(this);
        }
    }

}
