/*
 * Lists app languages with a check mark on the entry flagged as default, and lets a tap on any
 * other entry switch to it. On a tap the adapter calls changeLanguageApp and then refreshAdapter
 * on the hosting LanguageAppActivity, so the context passed in must be that activity.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.view.activity.LanguageAppActivity;

import java.util.List;

public class LanguageAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<LanguageLocal> languageLocalList;

    /**
     * Caches the row container, title and check-mark view once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayoutContent;
        public TextView textViewLanguageTitle;
        public ImageView imageViewLanguageSelected;

        public ViewHolder(View view) {
            super(view);
            relativeLayoutContent = (RelativeLayout) view.findViewById(R.id.adapter_language_app_item_ll);
            textViewLanguageTitle = (TextView) view.findViewById(R.id.language_app_title);
            imageViewLanguageSelected = (ImageView) view.findViewById(R.id.image_view_language_app_selected);

        }
    }

    public LanguageAppAdapter(Context context, List<LanguageLocal> languageLocalList) {
        this.context = context;
        this.languageLocalList = languageLocalList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_app_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        final LanguageLocal languageLocal = languageLocalList.get(position);
        ((ViewHolder) holder).textViewLanguageTitle.setText(languageLocal.getTitleLanguage());
        // Both branches set the visibility, so a recycled row never keeps the check from another
        // language; INVISIBLE keeps the icon's space in the layout.
        if (languageLocal.isDefault()) {
            ((ViewHolder) holder).imageViewLanguageSelected.setVisibility(View.VISIBLE);

        } else {
            ((ViewHolder) holder).imageViewLanguageSelected.setVisibility(View.INVISIBLE);
        }
        ((ViewHolder) holder).relativeLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current default does nothing; otherwise the language is changed
                // first and the list is refreshed with the chosen entry afterwards.
                if (!languageLocal.isDefault()) {
                    ((LanguageAppActivity) context).changeLanguageApp(languageLocal);
                    ((LanguageAppActivity) context).refreshAdapter(languageLocal);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // One row per language entry.
        return languageLocalList.size();
    }
}
