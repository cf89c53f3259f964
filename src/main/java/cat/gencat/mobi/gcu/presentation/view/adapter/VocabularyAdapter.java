/*
 * Binds a list of vocabulary contents into RecyclerView rows, each showing the entry's Catalan and
 * translated text, an optional tinted audio icon and an alphabetical section header above the
 * first entry of each initial letter. The constructor copies the contents, default language and
 * colour out of the VocabularyObject and then builds mMapIndex once, mapping each accent-stripped
 * uppercase initial to the first position that uses it. onBindViewHolder asks getSection for a
 * row's letter and checks that map to decide whether the row shows its header, and
 * getCharacterForElement gives the scrollbar the same letter. Tapping a row outside all-vocabulary
 * mode reports the title to the ListenAudioTracker and has the hosting VocabularyAudioActivity
 * play the entry's audio.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.domain.model.VocabularyObject;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.VocabularyAudioActivity;

import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Manage Adapter for Vocabulary Screen
 */
public class VocabularyAdapter extends RecyclerView.Adapter<VocabularyAdapter.VocabularyViewHolder>
        implements INameableAdapter{

    private Context context;

    /**
     * Entries in display order; positions stored in mMapIndex refer to this order, so the list
     * must not be reordered after construction.
     */
    private List<ContentGCU> contentGCUList;

    /**
     * Index into each entry's title, text and audio lists, used for section letters and for
     * choosing the audio file.
     */
    private int languageDefault;

    private int colorBackground;

    /**
     * True when the default language is Catalan; onBindViewHolder then puts the Catalan text in
     * the title and the translation in the subtitle, and swaps them otherwise.
     */
    private boolean isCatalan = true;

    /**
     * When true, rows get no audio icon, taps play nothing and row backgrounds are made
     * transparent.
     */
    private boolean isAllVocabulary = true;

    private ListenAudioTracker listenAudioTracker;

    /**
     * Letter to first position holding that letter; only the first occurrence of each letter is
     * stored.
     */
    private LinkedHashMap<String, Integer> mMapIndex;



    /**
     * Adapter constructor
     * @param context
     * @param vocabularyObject contents, default language and colors to show
     * @param listenAudioTracker
     */
    public VocabularyAdapter(Context context, VocabularyObject vocabularyObject, ListenAudioTracker listenAudioTracker) {
        // The context is later cast to VocabularyAudioActivity in playAudio, so it must be that
        // activity when audio rows are tapped.
        this.context = context;
        this.contentGCUList = vocabularyObject.getContentGCUList();
        this.languageDefault = vocabularyObject.getLanguageDefault();
        this.isAllVocabulary = vocabularyObject.isAllVocabulary();
        this.colorBackground = vocabularyObject.getColorBackground();
        this.isCatalan = languageDefault == ConstantGCU.POSITION_CATALAN;
        this.listenAudioTracker = listenAudioTracker;
        // Runs last because it reads contentGCUList and languageDefault, which are assigned above.
        fillSections();
    }

    /**
     * Fill Sections for scroller
     */
    private void fillSections() {
        mMapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < contentGCUList.size(); i++) {
            // Stays empty when an entry has neither titles nor texts, and such entries get no map
            // entry.
            String section = "";
            ContentGCU contentGCU = contentGCUList.get(i);
            if(contentGCU.getTitleList() != null && contentGCU.getTitleList().size() > 0){
                section = contentGCU.getTitleList().get(languageDefault);
            }else if(contentGCU.getTextList() != null){
                section = contentGCU.getTextList().get(languageDefault);
            }
            if(section.length() >= 1) {
                // Example: entries "Àvia", "Avui", "Bé" at positions 0, 1, 2 give initials "A",
                // "A", "B", so the map ends as A=0, B=2.
                String index = returnLetter(section.substring(0, 1)).toUpperCase();
                // Keeping only the first position lets onBindViewHolder show one header per
                // letter.
                if (!mMapIndex.containsKey(index)) {
                    mMapIndex.put(index, i);
                }
            }
        }
        Set<String> sectionLetters = mMapIndex.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);
        sectionList.toArray(new String[sectionList.size()]);
    }

    /**
     * Return a letter without accents
     */
    public String returnLetter(String s) {
        // NFD splits an accented character into its base letter plus combining marks, and the
        // regex drops those marks, so "É" becomes "E" and "ç" becomes "c".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    @Override
    public VocabularyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_vocabulary, parent, false);
        return new VocabularyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VocabularyViewHolder holder, int position) {

        final ContentGCU contentGCU = contentGCUList.get(position);
        PaintColorsUtils.getInstance().centerTextViewByLanguage(context, holder.translation, holder.title);
        // As in fillSections, an empty title list falls back to the text list.
        if(contentGCU.getTitleList() != null && contentGCU.getTitleList().size() > 0) {
            // Both title and translation are set in every branch, so a recycled row never keeps
            // text from an earlier entry.
            if (isCatalan) {
                holder.translation.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION));
                holder.title.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            } else {
                holder.translation.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
                holder.title.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION));
            }
        }else if(contentGCU.getTextList() != null){
            if (isCatalan) {
                holder.translation.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_TRANSLATION));
                holder.title.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
            } else {
                holder.translation.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_CATALAN));
                holder.title.setText(contentGCU.getTextList().get(ConstantGCU.POSITION_TRANSLATION));
            }
        }

        // Visibility is set in both branches because rows are recycled and may carry the other
        // state.
        if(isAllVocabulary){
            holder.imageAudio.setVisibility(View.GONE);
        }else {
            holder.imageAudio.setVisibility(View.VISIBLE);
            holder.imageAudio.setImageDrawable(getDrawableWithColor());
        }

        // A new listener is attached on every bind so it captures this row's holder and entry
        // rather than those of a previous bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 if (!isAllVocabulary) {
                     if (holder.imageAudio != null) {
                         // Records the text currently shown in the title before playback starts.
                         listenAudioTracker.listenAudio(holder.title.getText().toString());
                         playAudio(holder.imageAudio, contentGCU);
                     }
                 }
            }
        });

        // Fonts are reapplied on every bind, including the section header.
        SysUtils.getInstance().applyFontMontserratRegular(context, holder.title);
        SysUtils.getInstance().applyFontMontserratRegular(context, holder.translation);
        SysUtils.getInstance().applyFontMontserratRegular(context, holder.sectionName);

        if(isAllVocabulary){
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        String section = getSection(contentGCU);
        // The header is shown only on the item whose position equals its letter's first position.
        // Items whose letter has no entry, such as "?", get no header.
        if(mMapIndex != null && mMapIndex.get(section) != null) {
            // With A=0 and B=2, the row at position 2 with letter "B" shows its header, while a
            // later "B" row at position 3 hides it.
            int sectionPosition = mMapIndex.get(section);
            holder.bind(section, sectionPosition == position);
        } else {
            holder.bind(section, false);
        }
    }

    /**
     * Play audio file on a media player
     */
    private void playAudio(ImageView playIV, ContentGCU contentGCU){
        // Entries with no audio list or an empty one do nothing on tap.
        Boolean nullObject = (contentGCU.getAudioList() == null || contentGCU.getAudioList().isEmpty());
        if(!nullObject){
            // The audio file is picked by the default-language index, and the icon is passed along
            // so the activity can update it during playback.
            String fileRoot = contentGCU.getAudioList().get(languageDefault);
            ((VocabularyAudioActivity)context).playMedia(fileRoot, isCatalan, playIV, true);
        }
    }

    /**
     * Returns drawable with color
     */
    private Drawable getDrawableWithColor() {
        // Loads the audio icon and tints it with the screen's colour before it is shown.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_spritewhite_01_tint);
        PaintColorsUtils.getInstance().tintDrawableByColor(drawable, colorBackground);
        return drawable;
    }


    /**
     * Returns "?" when the entry has no usable first character, otherwise the uppercase,
     * accent-stripped initial, for example "òliba" gives "O", matching the keys of mMapIndex.
     */
    private String getSection(ContentGCU contentGCU) {
        String category = "?";
        if(contentGCU.getTitleList() != null && contentGCU.getTitleList().size() > 0) {
            if (!contentGCU.getTitleList().get(languageDefault).contentEquals(""))
                category = returnLetter(contentGCU.getTitleList().get(languageDefault).substring(0, 1).toUpperCase());
        }else if(contentGCU.getTextList() != null){
            if (!contentGCU.getTextList().get(languageDefault).contentEquals(""))
                category = returnLetter(contentGCU.getTextList().get(languageDefault).substring(0, 1).toUpperCase());
        }

        return category;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView.
        if(contentGCUList == null){
            return 0;
        }else {
            return contentGCUList.size();
        }
    }

    @Override
    public Character getCharacterForElement(int element) {
        // An empty list yields '\0'; otherwise the first character of the row's section, which is
        // "?" for entries without text.
        if(contentGCUList.size() > 0){
            String section = getSection(contentGCUList.get(element));
            return section.charAt(0);
        }else{
            return '\0';
        }
    }

    /**
     * Manage ViewHolder for adapter
     */
    public static class VocabularyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row views looked up once in the constructor and reused on every bind.
         */
        public TextView title;
        public TextView translation;
        public RelativeLayout layout;
        private final TextView sectionName;
        private ImageView imageAudio;
        private View viewFirstPosition;

        public VocabularyViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.item_vocabulary_title);
            translation = (TextView) v.findViewById(R.id.item_vocabulary_subtitle);
            layout = (RelativeLayout) v.findViewById(R.id.item_vocabulary_ll);
            sectionName = (TextView) v.findViewById(R.id.section_title);
            imageAudio = (ImageView) v.findViewById(R.id.item_vocabulary_iv);
            viewFirstPosition = v.findViewById(R.id.item_vocabulary_view_first_element);
        }

        /**
         * Set the section header of the item
         * @param sectionName letter of the section
         * @param show whether the item is the first of its section
         */
        public void bind(String sectionName, boolean show) {
            // Header text and the first-element marker view are shown or hidden together; both
            // states are set because rows are recycled.
            this.sectionName.setText(sectionName);
            this.sectionName.setVisibility(show ? View.VISIBLE : View.GONE);
            this.viewFirstPosition.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }
}
