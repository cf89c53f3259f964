/*
 * Lists LanguageLocal entries as rows showing a language name, a download size and a status icon,
 * and turns a tap into a dialog on the hosting activity. onBindViewHolder fills each row from the
 * entry's default and downloaded flags and wires a click that branches on the same flags plus
 * whether LoadLanguageFromWebServiceIntentService is running. On a tap the context is cast to
 * GeneralDownloadActivity or SettingsLanguageActivity depending on the path, so the adapter must
 * be created with an activity of the type each path expects.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.LanguageLocal;
import cat.gencat.mobi.gcu.presentation.service.LoadLanguageFromWebServiceIntentService;
import cat.gencat.mobi.gcu.presentation.util.LanguageUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GeneralDownloadActivity;
import cat.gencat.mobi.gcu.presentation.view.activity.SettingsLanguageActivity;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Kept as passed in; the row count and every position come from this list.
     */
    private List<LanguageLocal> dataList;
    private Context context;

    public LanguageAdapter(Context context, List<LanguageLocal> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_language, parent, false);
        LanguageViewHolder viewHolder = new LanguageViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {

        final LanguageLocal language = dataList.get(position);

        holder.name.setText(language.getTitleLanguage());

        String languageNameByCode = LanguageUtils.newInstance().getLanguageNameByCode(context, language.getCodeLanguage());
        // The name looked up from the language code replaces the title set just above, so the row
        // shows the LanguageUtils name.
        holder.name.setText(languageNameByCode);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default entries ignore taps. For others: not downloaded while the download
                // service runs shows the in-progress dialog, not downloaded with the service idle
                // asks whether to download this language, and downloaded offers the
                // favourite-or-delete dialog.
                if (!language.isDefault()) {
                    if (!language.isDownloaded()) {
                        // Checks whether the service is running at all, not whether it is handling
                        // this entry, so any download in progress blocks starting another one.
                        if (SysUtils.getInstance().isMyServiceRunning(context, LoadLanguageFromWebServiceIntentService.class)) {

                            ((GeneralDownloadActivity) context).showInstallationInProgressDialog(context);
                        } else {
                            ((SettingsLanguageActivity) context).showDownloadQuestionDialog(language);
                        }
                    } else {
                        ((SettingsLanguageActivity) context).showDialogFavOrDelete(language);
                    }
                }
            }
        });

        // Three states: not default and not downloaded shows the size and cloud icon, downloaded
        // hides both while keeping their space, and default hides the size and shows the green
        // check. Every branch sets both views, so a recycled row carries nothing over.
        if (!language.isDefault()) {
            if (!language.isDownloaded()) {
                holder.textViewSize.setVisibility(View.VISIBLE);
                String sizeSuffixString = context.getResources().getString(R.string.descarregar_mb);
                // The size is joined to the suffix with a space; a size of 12 gives "12 " followed
                // by the descarregar_mb string.
                holder.textViewSize.setText(language.getSize() + " " + sizeSuffixString);
                holder.imageViewDownloadCheck.setVisibility(View.VISIBLE);
                holder.imageViewDownloadCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_check_cloud));
            } else {
                holder.textViewSize.setVisibility(View.INVISIBLE);
                holder.imageViewDownloadCheck.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.textViewSize.setVisibility(View.INVISIBLE);
            holder.imageViewDownloadCheck.setVisibility(View.VISIBLE);
            holder.imageViewDownloadCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_check_green));
        }
    }

    /**
     * Holds the row's four views, found once when the row is inflated.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView textViewSize;
        LinearLayout layout;
        ImageView imageViewDownloadCheck;

        LanguageViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.adapter_language_item_tv);
            textViewSize = (TextView) v.findViewById(R.id.text_view_language_download);
            layout = (LinearLayout) v.findViewById(R.id.adapter_language_item_ll);
            imageViewDownloadCheck = (ImageView) v.findViewById(R.id.image_view_language_installed);
        }
    }
}
