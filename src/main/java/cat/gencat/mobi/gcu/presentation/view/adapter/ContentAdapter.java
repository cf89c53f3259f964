/*
 * Shows a list of ContentGCU entries in a RecyclerView, drawing the entry at position 0 as a
 * coloured header with an icon and every later entry as a tappable row. getItemViewType picks the
 * row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the same list index. Tapping a row opens either the vocabulary
 * audio screen or the guide sub-content screen, chosen by the row's Catalan title. The tapped
 * entry is passed as an extra, and the row's click layout is animated as a shared element. The
 * context must be an Activity, because the transition code casts it to one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideSubContentActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.VocabularyAudioActivity;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; the header
     * type is used only for position 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Used for drawables, fonts and intents; it is also cast to Activity when a row is tapped, so
     * it must be one.
     */
    private Context context;
    /**
     * Backs every position, the header included: position 0 reads its title, colour and icon from
     * the first entry, not from a separate header row.
     */
    private List<ContentGCU> contentGCUList;

    public ContentAdapter(Context context, List<ContentGCU> contentGCUList) {
        this.context = context;
        this.contentGCUList = contentGCUList;
    }

    /**
     * View holder to display each RecylerView item
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView translation;
        public RelativeLayout relativeLayoutDefaultLanguage;
        public RelativeLayout relativeLayoutTranslationLanguage;
        public RelativeLayout relativeLayoutBackgroundClick;
        public RelativeLayout relativeLayoutBackgroundColor;

        public ContentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.default_language);
            translation = (TextView) view.findViewById(R.id.translation_language);
            relativeLayoutDefaultLanguage = (RelativeLayout) view.findViewById(R.id.default_language_relative);
            relativeLayoutTranslationLanguage = (RelativeLayout) view.findViewById(R.id.translation_language_relative);
            relativeLayoutBackgroundClick = (RelativeLayout) view.findViewById(R.id.item_initial_content_layout_click);
            relativeLayoutBackgroundColor = (RelativeLayout) view.findViewById(R.id.item_content_layout_relative_background);
        }
    }

    /**
     * Holder for the header row at position 0, with the title texts, background layout and icon;
     * it also tags its root view with itself.
     */
    public class HeaderContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView translation;
        public RelativeLayout relativeLayoutBackground;
        public ImageView imageViewIcon;

        public HeaderContentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.default_language);
            translation = (TextView) view.findViewById(R.id.translation_language);
            relativeLayoutBackground = (RelativeLayout) view.findViewById(R.id.item_content_layout_relative_background);
            imageViewIcon = (ImageView) view.findViewById(R.id.content_image);

            view.setTag(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // TYPE_ITEM is tested first because it covers every position but the first; any code other
        // than the two types yields null.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_content_layout, null);

            return new ContentViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_content_layout, null);
            return new HeaderContentViewHolder(view);
        }

        return null;
    }

    /**
     * Position 0 maps to TYPE_HEADER and any other position to TYPE_ITEM; for example, with 5
     * entries, positions 1 to 4 are items.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder kind decides the branch below, matching the type getItemViewType gave for
        // this position.
        final ContentGCU actualContentGCU = contentGCUList.get(position);

        if (holder instanceof HeaderContentViewHolder) {
            HeaderContentViewHolder contentHolder = (HeaderContentViewHolder) holder;
            // A header entry with a title list must hold both positions.
            if (actualContentGCU.getTitleList() != null) {
                // The translation text is shown upper-cased and the Catalan text as stored.
                contentHolder.translation.setText(actualContentGCU.getTitleList().get(ConstantGCU
                        .POSITION_TRANSLATION).toUpperCase());
                contentHolder.title.setText(actualContentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            }
            contentHolder.relativeLayoutBackground.setBackgroundColor(actualContentGCU.getColorBackground());
            // getIcon is used as a drawable resource id, so the header entry must carry a valid
            // one.
            contentHolder.imageViewIcon.setImageDrawable(ContextCompat.getDrawable(context, actualContentGCU.getIcon()));

            // The header title is bold and its translation regular, while item rows use regular
            // for both.
            SysUtils.getInstance().applyFontMontserratBold(context, contentHolder.title);
            SysUtils.getInstance().applyFontMontserratRegular(context, contentHolder.translation);

        } else {

            decorateContentItem(holder, actualContentGCU, position);

        }

    }

    /**
     * Binds an item row: sets its background colour and texts, decides whether it is the
     * vocabulary entry, and attaches a click listener that opens the matching screen.
     */
    private void decorateContentItem(final RecyclerView.ViewHolder holder, final ContentGCU actualContentGCU, final
    int position) {
        boolean isVocabulary = false;

        // An entry counts as vocabulary when its Catalan title equals "VOCABULARI" ignoring case,
        // so "Vocabulari" matches too; a null title list means a guide entry.
        if (actualContentGCU.getTitleList() != null && "VOCABULARI".equalsIgnoreCase(actualContentGCU
                .getTitleList().get(ConstantGCU.POSITION_CATALAN))) {
            isVocabulary = true;
        }

        // Copied to a final local so the anonymous listener below can capture it.
        final boolean finalIsVocabulary = isVocabulary;

        final ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.relativeLayoutBackgroundColor.setBackgroundColor(actualContentGCU.getColorBackground());
        // The texts are only set when both titles are present; otherwise they are cleared, so a
        // recycled holder shows no text from its previous binding.
        if (actualContentGCU.getTitleList() != null && actualContentGCU.getTitleList().get
                (ConstantGCU.POSITION_TRANSLATION) != null && actualContentGCU.getTitleList().get(ConstantGCU
                .POSITION_CATALAN) != null) {
            contentHolder.translation.setText(actualContentGCU.getTitleList().get(ConstantGCU
                    .POSITION_TRANSLATION).toUpperCase());
            contentHolder.title.setText(actualContentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));

        } else {
            contentHolder.translation.setText("");
            contentHolder.title.setText("");
        }

        // The listener captures the bind-time position and holder; it replaces the listener from
        // any earlier binding of this recycled holder.
        contentHolder.relativeLayoutBackgroundClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIntentGuideOrVocabulary(finalIsVocabulary, holder, position);
            }
        });

        SysUtils.getInstance().applyFontMontserratRegular(context, contentHolder.translation);
        SysUtils.getInstance().applyFontMontserratRegular(context, contentHolder.title);

    }

    /**
     * Builds the intent for the chosen screen, putting the entry at position under that screen's
     * PARAM_CONTENT_PARENT key. It then pairs the row's click layout with that screen's transition
     * name for the shared-element animation.
     */
    private void startIntentGuideOrVocabulary(boolean finalIsVocabulary, RecyclerView.ViewHolder holder, final int
            position) {
        Intent intent;
        Pair<View, String> p1;

        if (!finalIsVocabulary) {
            //Guia
            intent = new Intent(context, GuideSubContentActivity.class);
            intent.putExtra(GuideSubContentActivity.PARAM_CONTENT_PARENT,
                    contentGCUList.get(position));
            p1 = Pair.create((View) ((ContentViewHolder) holder).relativeLayoutBackgroundClick,
                    GuideSubContentActivity.ANIMATION_STRING_VIEW);

        } else {
            //Vocabulario
            intent = new Intent(context, VocabularyAudioActivity.class);

            intent.putExtra(VocabularyAudioActivity.PARAM_CONTENT_PARENT,
                    contentGCUList.get(position));
            p1 = Pair.create((View) ((ContentViewHolder) holder).relativeLayoutBackgroundClick,
                    VocabularyAudioActivity.ANIMATION_STRING_VIEW);
        }

        // Casting context to Activity throws ClassCastException if the adapter was built with any
        // other kind of context.
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, p1);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    @Override
    public int getItemCount() {
        return contentGCUList.size();
    }

    /**
     * Only the first position is the header, so a one-entry list shows just the header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
