/*
 * Supplies the pages of a help ViewPager. The page count equals the length of the image resource
 * array. Each page inflates one layout, shows the image at its index and fills its title and
 * description from string resources chosen by position. Pages are added to the container when
 * created and removed when destroyed, and the page view itself is the key object the pager
 * matches.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;

/**
 * Adaptador de les pàgines d'ajuda: per a cada posició mostra una imatge, un títol i una descripció.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * The Images help.
     */
    int[] imagesHelp;
    /**
     * Reassigned from the context's inflater service on every instantiateItem call.
     */
    LayoutInflater inflater;
    ViewPager jazzyViewPager;

    /**
     * Instantiates a new ViewPagerAdapter.
     *
     * @param context       the context
     * @param imagesHelp    the images help
     * @param jazzyViewPager the jazzy view pager
     */
    public ViewPagerAdapter(Context context, int[] imagesHelp, ViewPager jazzyViewPager) {
        this.context = context;
        this.imagesHelp = imagesHelp;
        this.jazzyViewPager = jazzyViewPager;
    }

    @Override
    public int getCount() {
        // The page count comes from the image array alone, for example five images give five
        // pages. Positions 3 and 4 would then show their images but keep the layout's own texts,
        // because only positions 0 to 2 get texts.
        return imagesHelp.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the key, so identity comparison matches a
        // page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        // Inflated with attachToRoot false so the container's layout params apply, then added to
        // the container explicitly below.
        itemView = inflater.inflate(R.layout.item_activity_help_viewpager, container,
                false);
        ImageView imgflag = (ImageView) itemView.findViewById(R.id.flag);
        TextView title = (TextView) itemView.findViewById(R.id.help_text_title);
        TextView titleDescription = (TextView) itemView.findViewById(R.id.help_text_description);


        SysUtils.getInstance().applyFontMontserratBold(context, title);
        SysUtils.getInstance().applyFontMontserratRegular(context, titleDescription);

        imgflag.setImageResource(imagesHelp[position]);
        setTitleAndDescriptionByPosition(position, title, titleDescription);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_activity_help_viewpager to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


    /**
     * Sets title and description by position.
     *
     * @param pos              the pos
     * @param titleTextView    the title text view
     * @param descriptionTextView the text view description
     */
    public void setTitleAndDescriptionByPosition(int pos, TextView titleTextView, TextView descriptionTextView) {

        // Each of the three positions maps to its own title and text string pair; any other
        // position leaves both views unchanged.
        if (pos == 0) {
            titleTextView.setText(context.getResources().getString(R.string.ov1_titol));
            descriptionTextView.setText(context.getResources().getString(R.string.ov1_text));
        } else if (pos == 1) {
            titleTextView.setText(context.getResources().getString(R.string.ov2_titol));
            descriptionTextView.setText(context.getResources().getString(R.string.ov2_text));
        } else if (pos == 2) {
            titleTextView.setText(context.getResources().getString(R.string.ov3_titol));
            descriptionTextView.setText(context.getResources().getString(R.string.ov3_text));
        }
    }
}
