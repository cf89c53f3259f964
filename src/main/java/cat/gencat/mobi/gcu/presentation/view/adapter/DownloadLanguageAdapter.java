/*
 * Lists LanguageLocal entries as selectable rows and moves a default mark between them. The
 * constructor marks index 0; a tap on an unmarked row moves the mark there, records its index and
 * hands the list to the hosting DownloadActivity through refreshLayout. Binding draws the marked
 * row with a rounded background and a check icon, adds a Catalan suffix on the download screen,
 * and shows a closing view under the last row.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.DownloadActivity;

import java.util.List;

public class DownloadLanguageAdapter extends RecyclerView.Adapter<DownloadLanguageAdapter.LanguageInitViewHolder> {

    private Context context;
    private List<LanguageLocal> languagesList;
    private boolean isDownloadScreen = true;
    /**
     * Index of the entry this adapter last marked default. It starts at 0 to match the
     * constructor, and that entry is unmarked before a new one is marked.
     */
    private int positionSelected = 0;

    public DownloadLanguageAdapter(Context context, List<LanguageLocal> languagesList, boolean isDownloadScreen) {
        this.context = context;
        this.languagesList = languagesList;

        // Needs a non-empty list, since get(0) throws on an empty one.
        this.languagesList.get(positionSelected).setIsDefault(true);
        this.isDownloadScreen = isDownloadScreen;
    }

    public static class LanguageInitViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public TextView text2;
        public ImageView checkImage;
        public RelativeLayout itemLayout;
        public View lastView;

        public LanguageInitViewHolder(View view) {
            super(view);
            text1 = (TextView) view.findViewById(R.id.item_vocabulary_init_tv_first);
            text2 = (TextView) view.findViewById(R.id.item_vocabulary_init_tv_second);
            checkImage = (ImageView) view.findViewById(R.id.item_vocabulary_init_iv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_vocabulary_init_rl);
            lastView = view.findViewById(R.id.item_vocabulary_init_view);
        }


    }

    @Override
    public LanguageInitViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_vocabulary_init, parent, false);
        LanguageInitViewHolder holder = new LanguageInitViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DownloadLanguageAdapter.LanguageInitViewHolder holder, final int position) {
        final LanguageLocal languageLocal = languagesList.get(position);
        holder.text1.setText(languageLocal.getTitleLanguage().toUpperCase());



        // Both branches set the background and the check visibility, so a recycled holder does not
        // keep the look of its previous row.
        if (languageLocal.isDefault()) {
            holder.itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable
                    .item_rounded));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable
                    .button_generic));
            holder.checkImage.setVisibility(View.GONE);

        }

        if (isDownloadScreen) {
            holder.text2.setVisibility(View.VISIBLE);
            // On the download screen the second text reads " / " followed by the Catalan language
            // name string.
            String translation = " / " + context.getResources().getString(R.string.idioma_ca);
            holder.text2.setText(translation);
        } else {
            holder.text2.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the row that is already default does nothing. Otherwise, for example
                // with index 0 selected and index 2 tapped, entry 0 is unmarked, positionSelected
                // becomes 2 and entry 2 is marked. The context must be a DownloadActivity for the
                // refreshLayout cast.
                if (!languageLocal.isDefault()) {
                    languagesList.get(positionSelected).setIsDefault(false);
                    positionSelected = position;
                    languagesList.get(position).setIsDefault(true);
                    ((DownloadActivity) context).refreshLayout(languagesList);
                    // Gives the tapped row its selected background at once, without waiting for a
                    // rebind.
                    holder.itemLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable
                            .item_rounded));
                }


            }
        });

        SysUtils.getInstance().applyFontMontserratRegular(context, holder.text1);
        SysUtils.getInstance().applyFontMontserratRegular(context, holder.text2);

        // With 4 entries only position 3 shows lastView; every other position hides it.
        if (isLastPosition(position)) {
            holder.lastView.setVisibility(View.VISIBLE);
        } else {
            holder.lastView.setVisibility(View.GONE);

        }


    }

    private boolean isLastPosition(int position) {
        return position == languagesList.size() - 1;
    }

    @Override
    public int getItemCount() {
        return languagesList.size();
    }

}
