/*
 * Shows a list of ContentGCU items as RecyclerView rows, each with the translated title in upper
 * case above the Catalan title, an icon and a colored band, and opens GuideContentActivity for a
 * tapped row with a shared-element transition. onCreateViewHolder inflates a row and wraps it in
 * ContentViewHolder, onBindViewHolder fills that holder from the list entry at its position, and
 * getItemCount bounds the positions by the list size. The list and context passed to the
 * constructor are kept as given, and the context is cast to Activity when a row is tapped.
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
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.PaintColorsUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.activity.GuideContentActivity;

import java.util.List;

/**
 * Adaptador que se utiliza para mostrar los contenidos iniciales de la aplicación
 *
 */
public class InitialContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up the five child views once per inflated row, so each later bind only sets their
     * contents.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView translation;
        public ImageView image;
        public LinearLayout itemLayout;
        public LinearLayout itemLayoutColor;

        public ContentViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_initial_content_layout_title);
            translation = (TextView) view.findViewById(R.id.item_initial_content_layout_title_translation);
            image = (ImageView) view.findViewById(R.id.item_initial_content_layout_iv);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_initial_content_layout_ll);
            itemLayoutColor = (LinearLayout) view.findViewById(R.id.item_initial_content_layout_color_ll);

        }
    }

    /**
     * Kept as passed in; binding, clicks and getItemCount all index into this same list.
     */
    private List<ContentGCU> contentGCUList;
    /**
     * Used for drawables, fonts, colors and to start the next screen; a tap casts it to Activity,
     * so a context that is not an Activity throws ClassCastException at that point.
     */
    private Context context;

    public InitialContentAdapter(Context context, List<ContentGCU> contentGCUList) {
        this.context = context;
        this.contentGCUList = contentGCUList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters for the row root.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_initial_content_layout, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        final ContentGCU contentGCU = contentGCUList.get(position);
        // Runs on every bind, before the texts are set, so a recycled row never keeps a setting
        // this helper made for an earlier item.
        PaintColorsUtils.getInstance().centerTextViewByLanguage(context, ((InitialContentAdapter.ContentViewHolder) holder).translation, ((InitialContentAdapter.ContentViewHolder) holder).title);
        // If the titles are missing the texts and icon are cleared, so a recycled row keeps
        // nothing of the previous item.
        if (contentGCU.getTitleList() != null && contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION) != null && contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN) != null) {
            ((InitialContentAdapter.ContentViewHolder) holder).translation.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION).toUpperCase());
            ((InitialContentAdapter.ContentViewHolder) holder).title.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            ((InitialContentAdapter.ContentViewHolder) holder).image.setImageDrawable(ContextCompat.getDrawable(context, contentGCU.getIcon()));
        } else {
            ((InitialContentAdapter.ContentViewHolder) holder).translation.setText("");
            ((InitialContentAdapter.ContentViewHolder) holder).title.setText("");
            ((InitialContentAdapter.ContentViewHolder) holder).image.setImageDrawable(null);
        }

        ((InitialContentAdapter.ContentViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GuideContentActivity receives the whole ContentGCU under PARAM_CONTENT_PARENT,
                // so the type must be storable as an Intent extra.
                Intent intent = new Intent(context, GuideContentActivity.class);
                // The item is looked up again by the bind-time position.
                intent.putExtra(GuideContentActivity.PARAM_CONTENT_PARENT, contentGCUList.get(position));
                // The row layout is the shared element, named by
                // GuideContentActivity.ANIMATION_STRING_VIEW; the opened screen's view needs the
                // same transition name for the animation to link the two.
                Pair<View, String> p1 = Pair.create((View) ((InitialContentAdapter.ContentViewHolder) holder).itemLayout, GuideContentActivity.ANIMATION_STRING_VIEW);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation((Activity) context, p1);
                // The options bundle carries the scene transition; where transitions are
                // unsupported, ActivityCompat starts the activity without the animation.
                ActivityCompat.startActivity(context, intent, options.toBundle());

            }
        });

            /* Font */
        SysUtils.getInstance().applyFontMontserratRegular(context, ((InitialContentAdapter.ContentViewHolder) holder).translation);
        // Fonts and the color band are set on every bind because recycled rows keep whatever the
        // previous item set.
        SysUtils.getInstance().applyFontMontserratRegular(context, ((InitialContentAdapter.ContentViewHolder) holder).title);

                /* Color */
        PaintColorsUtils.getInstance().paintLayoutByPosition(context, contentGCU, ((InitialContentAdapter.ContentViewHolder) holder).itemLayoutColor, position);
    }


    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return contentGCUList.size();
    }
}
