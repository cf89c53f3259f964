/*
 * Shows one ContentGCU as a list of phrases in two languages, with some rows acting as section
 * headers and the rest as tappable audio items. The content holds two Multi objects, at
 * POSITION_CATALAN and POSITION_TRANSLATION, each with parallel text and audio lists indexed by
 * row position. getItemViewType picks header or item from the active language's audio list,
 * onCreateViewHolder inflates the matching layout, and decorateAudioContentItem puts the active
 * language's text on top and the other below. A tap on an item reports its text to
 * ListenAudioTracker and hands the audio file to GuideMultiContentActivity, so the context must be
 * that activity.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.Multi;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideMultiContentActivity;

/**
 * Adaptador que se utiliza para mostrar el painter
 *
 */
public class MultiContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder; any value other
     * than TYPE_ITEM creates a header.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final boolean IS_WHITE_BACKGROUND = true;

    /**
     * Header row: two texts, a separator tinted with the content's background color, and a
     * wrapping layout that is hidden on the last row.
     */
    public static class MultiContentSubHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView defaultLanguageSubHeaderTextView;
        public TextView translationLanguageSubHeaderTextView;
        public View separatorView;
        public LinearLayout layoutGeneral;

        public MultiContentSubHeaderViewHolder(View view) {
            super(view);
            defaultLanguageSubHeaderTextView = (TextView) view.findViewById(R.id.item_multi_subheader_title);
            translationLanguageSubHeaderTextView = (TextView) view.findViewById(R.id.item_multi_subheader_subtitle);
            separatorView = view.findViewById(R.id.item_multi_subheader_view);
            layoutGeneral = (LinearLayout) view.findViewById(R.id.item_multi_subheader_layout);
            view.setTag(this);
        }
    }

    /**
     * Item row: two texts, a clickable container holding the play icon, and a marker view shown
     * only at position 0.
     */
    public static class MultiContentViewHolder extends RecyclerView.ViewHolder {
        public TextView defaultLanguageTextView;
        public TextView translationLanguageTextView;
        public RelativeLayout relativeLayoutContainer;
        public ImageView imageView;
        public View viewFirstItem;

        public MultiContentViewHolder(View view) {
            super(view);
            defaultLanguageTextView = (TextView) view.findViewById(R.id.item_multi_title);
            translationLanguageTextView = (TextView) view.findViewById(R.id.item_multi_subtitle);
            relativeLayoutContainer = (RelativeLayout) view.findViewById(R.id.item_multi_rl);
            imageView = (ImageView) view.findViewById(R.id.item_multi_iv);
            viewFirstItem = view.findViewById(R.id.item_multi_view_first);
            view.setTag(this);
        }
    }

    private ContentGCU contentGCU;
    private Context context;
    /**
     * Chooses which language's text is on top, whose audio decides header rows and which audio
     * file is played.
     */
    private boolean isCatalan;

    private ListenAudioTracker listenAudioTracker;

    public MultiContentAdapter(Context context, ContentGCU contentGCU, ListenAudioTracker listenAudioTracker) {
        this.context = context;
        this.contentGCU = contentGCU;
        // Starts with Catalan as the active language.
        isCatalan = true;
        this.listenAudioTracker = listenAudioTracker;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            // Inflated with a null root, so the layout's root gets no layout params from the
            // RecyclerView parent.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_multi_layout, null);
            holder = new MultiContentViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_subheader_view, null);
            holder = new MultiContentSubHeaderViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int languagePosition;
        if (isCatalan()) {
            languagePosition = ConstantGCU.POSITION_CATALAN;
        } else {
            languagePosition = ConstantGCU.POSITION_TRANSLATION;
        }
        // A position inside the active language's audio list whose entry is null is a header; a
        // non-null entry, or a position past the end of that list, is an item. For example, an
        // audio list of [null, a, b] with four texts gives header, item, item, item.
        if (position < contentGCU.getMultiList().get(languagePosition).getAudioList().size() &&
                contentGCU.getMultiList().get(languagePosition).getAudioList().get(position) == null) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public boolean isCatalan() {
        return isCatalan;
    }

    /**
     * Only stores the flag; rows must be rebound before the new language shows.
     */
    public void setCatalan(boolean catalan) {
        isCatalan = catalan;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        // Both Multi objects are read on every bind because each row shows text from both
        // languages.
        Multi mMultiTranslation = contentGCU.getMultiList().get(ConstantGCU.POSITION_TRANSLATION);
        Multi mMultiCatalan = contentGCU.getMultiList().get(ConstantGCU.POSITION_CATALAN);
        decorateAudioContentItem(holder, mMultiCatalan, mMultiTranslation, position);
    }

    private void decorateAudioContentItem(final RecyclerView.ViewHolder holder, Multi mMultiCatalan, Multi mMultiTranslation, final int position) {

        // Branches on the holder class made in onCreateViewHolder, which follows getItemViewType
        // for the same position.
        if (holder instanceof MultiContentSubHeaderViewHolder) {

            MultiContentSubHeaderViewHolder multiContentSubHeaderViewHolder = (MultiContentSubHeaderViewHolder) holder;
            ((MultiContentSubHeaderViewHolder) holder).separatorView.setBackgroundColor(contentGCU.getColorBackground());

            if (isCatalan()) {
                // Each text lookup is guarded by the list size, so a language with fewer texts
                // than the row count leaves that TextView as it was instead of throwing.
                if (position < mMultiCatalan.getTextList().size()) {
                /* TEXT */
                    multiContentSubHeaderViewHolder.defaultLanguageSubHeaderTextView.setText(mMultiCatalan.getTextList().get(position));
                }
                if (position < mMultiTranslation.getTextList().size()) {
                    multiContentSubHeaderViewHolder.translationLanguageSubHeaderTextView.setText(mMultiTranslation.getTextList().get(position));
                }
                // A header at the last position of the active language's text list hides its whole
                // layout; with 6 texts the header at position 5 is GONE and every earlier one is
                // VISIBLE.
                if (mMultiCatalan.getTextList().size() == position + 1) {
                    multiContentSubHeaderViewHolder.layoutGeneral.setVisibility(View.GONE);
                } else {
                    multiContentSubHeaderViewHolder.layoutGeneral.setVisibility(View.VISIBLE);
                }

            } else {
                if (position < mMultiTranslation.getTextList().size()) {
                /* TEXT */
                    multiContentSubHeaderViewHolder.defaultLanguageSubHeaderTextView.setText(mMultiTranslation.getTextList().get(position));
                }
                if (position < mMultiCatalan.getTextList().size()) {
                    multiContentSubHeaderViewHolder.translationLanguageSubHeaderTextView.setText(mMultiCatalan.getTextList().get(position));
                }
                if (mMultiTranslation.getTextList().size() == position + 1) {
                    multiContentSubHeaderViewHolder.layoutGeneral.setVisibility(View.GONE);
                } else {
                    multiContentSubHeaderViewHolder.layoutGeneral.setVisibility(View.VISIBLE);
                }
            }


        } else {

            // Applied on every bind of an item row, before its texts are set.
            PaintColorsUtils.getInstance().centerTextViewByLanguage(context, ((MultiContentViewHolder) holder).defaultLanguageTextView, ((MultiContentViewHolder) holder).translationLanguageTextView);

            if (isCatalan()) {
                if (position < mMultiCatalan.getTextList().size()) {
                /* TEXT */
                    ((MultiContentViewHolder) holder).defaultLanguageTextView.setText(mMultiCatalan.getTextList().get(position));
                }
                if (position < mMultiTranslation.getTextList().size()) {
                    ((MultiContentViewHolder) holder).translationLanguageTextView.setText(mMultiTranslation.getTextList().get(position));
                }

                // The play container shows only when the active language has a non-null audio
                // entry at this position, so an item past the end of its audio list has no play
                // button.
                if ((position < mMultiCatalan.getAudioList().size()) && mMultiCatalan.getAudioList().get(position) != null) {
                    ((MultiContentViewHolder) holder).relativeLayoutContainer.setVisibility(View.VISIBLE);
                } else {
                    ((MultiContentViewHolder) holder).relativeLayoutContainer.setVisibility(View.GONE);
                }
            } else {
                if (position < mMultiTranslation.getTextList().size()) {
                /* TEXT */
                    ((MultiContentViewHolder) holder).defaultLanguageTextView.setText(mMultiTranslation.getTextList().get(position));
                }

                if (position < mMultiCatalan.getTextList().size()) {
                    ((MultiContentViewHolder) holder).translationLanguageTextView.setText(mMultiCatalan.getTextList().get(position));
                }
                if ((position < mMultiTranslation.getAudioList().size()) && mMultiTranslation.getAudioList().get(position) != null) {
                    ((MultiContentViewHolder) holder).relativeLayoutContainer.setVisibility(View.VISIBLE);
                } else {
                    ((MultiContentViewHolder) holder).relativeLayoutContainer.setVisibility(View.GONE);
                }
            }


            /* Color */
            ((MultiContentViewHolder) holder).defaultLanguageTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
            ((MultiContentViewHolder) holder).translationLanguageTextView.setTextColor(ContextCompat.getColor(context, R.color.grey));
            ((MultiContentViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            ((MultiContentViewHolder) holder).imageView.setImageDrawable(getDrawableWithColor());

            ((MultiContentViewHolder) holder).relativeLayoutContainer.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_white));
            ((MultiContentViewHolder) holder).relativeLayoutContainer.setClickable(true);
            ((MultiContentViewHolder) holder).relativeLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap can only happen while the container is visible, which at bind time
                    // required an audio entry for this position in the active language.
                    if (((MultiContentViewHolder) holder).imageView != null) {
                        // The tracker receives the text currently shown on top, which is the
                        // active language's phrase.
                        listenAudioTracker.listenAudio(((MultiContentViewHolder) holder).defaultLanguageTextView.getText().toString());
                        // The position captured at bind time picks the audio file.
                        playAudioBySelection(((MultiContentViewHolder) holder).imageView, position);
                    }
                }
            });

            // The first-item marker is shown only for an item row at position 0 and hidden on
            // every other item, so a recycled row drops it.
            if (position == 0) {
                ((MultiContentViewHolder) holder).viewFirstItem.setVisibility(View.VISIBLE);
            } else {
                ((MultiContentViewHolder) holder).viewFirstItem.setVisibility(View.GONE);
            }
            /* FONT */
            SysUtils.getInstance().applyFontMontserratRegular(context, ((MultiContentViewHolder) holder).defaultLanguageTextView);
            SysUtils.getInstance().applyFontMontserratRegular(context, ((MultiContentViewHolder) holder).translationLanguageTextView);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the Catalan text list in both language modes; 8 Catalan texts and
        // 6 translated ones give 8 rows, and rows 6 and 7 skip setting the translated text.
        return contentGCU.getMultiList().get(ConstantGCU.POSITION_CATALAN).getTextList().size();
    }


    /**
     * Loads the white sprite icon and tints it with the content's background color, the same color
     * used on header separators.
     */
    private Drawable getDrawableWithColor() {
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_01_tint);
        PaintColorsUtils.getInstance().tintDrawableByColor(drawable, contentGCU.getColorBackground());
        return drawable;
    }

    /**
     * Reads isCatalan at tap time, not bind time, so changing the language without rebinding picks
     * the file at this position from the other language's audio list; the context is cast to
     * GuideMultiContentActivity to play it.
     */
    private void playAudioBySelection(ImageView imageView, int position) {
        String file;

        if (isCatalan()) {
            file = contentGCU.getMultiList().get(ConstantGCU.POSITION_CATALAN).getAudioList().get(position);
        } else {
            file = contentGCU.getMultiList().get(ConstantGCU.POSITION_TRANSLATION).getAudioList().get(position);
        }

        ((GuideMultiContentActivity) context).playMedia(file, isCatalan, imageView, true);

    }
}
