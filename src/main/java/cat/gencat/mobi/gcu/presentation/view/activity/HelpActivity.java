/*
 * Shows a full-screen help carousel of three images in a ViewPager with a circle indicator,
 * blending the pager background between three colors as the user swipes. A next button moves
 * forward one page and closes the screen on the last page, and a close button closes it at once.
 * When the caller passed PARAM_FIRST_TIME_LOADED as true, closing also leaves fullscreen and opens
 * MainActivity.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.presentation.view.adapter.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

public class HelpActivity extends GeneralActivity implements View.OnClickListener {

    /**
     * Index of the last page, not a count: the three images sit at indexes 0 to 2, and the next
     * button closes the screen when the current index equals this value.
     */
    private static final int NUMBER_PAGES = 2;
    /**
     * Boolean extra read by checkExtras; when it is missing, firstTimeLoaded stays false.
     */
    private static final String PARAM_FIRST_TIME_LOADED = "cat.gencat.mobi.gcu.view.activity.MainActivity.PARAM_FIRST_TIME_LOADED";
    private CirclePageIndicator linePageIndicator;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Colors for pages 0, 1 and 2, filled in onCreate before the page listener is attached, so
     * onPageScrolled never sees null.
     */
    private Integer[] colors = null;
    private ImageView nextPageButton;
    private Boolean firstTimeLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);
        // Set before checkExtras so the flag has a value even without the extra, since
        // closeActivity unboxes it.
        firstTimeLoaded = false;
        checkExtras();
        ImageView imageButton = (ImageView) findViewById(R.id.help_close_buton);
        nextPageButton = (ImageView) findViewById(R.id.help_linear_next_button);
        linePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        int[] pagesIds = new int[]{R.mipmap.ic_overview01, R.mipmap.ic_overview02, R.mipmap.ic_overview03};
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(30);
        adapter = new ViewPagerAdapter(this, pagesIds, viewPager);
        viewPager.setAdapter(adapter);
        linePageIndicator.setViewPager(viewPager);
        linePageIndicator.setOnClickListener(null);
        imageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        colors = new Integer[]{ContextCompat.getColor(this, R.color.help_screen_1), ContextCompat.getColor(this, R.color.help_screen_2), ContextCompat.getColor(this, R.color.help_screen_3)};
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
    }

    private void checkExtras() {
        if (getIntent().hasExtra(PARAM_FIRST_TIME_LOADED))
            firstTimeLoaded = getIntent().getExtras().getBoolean(PARAM_FIRST_TIME_LOADED);
    }

    private class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Between two pages the background is interpolated from colors[position] to
            // colors[position + 1] by positionOffset; for example, position 0 with offset 0.5
            // gives the color halfway between the first two. Both bounds keep position + 1 inside
            // the adapter and the color array, and on the last page the last color is used
            // unblended.
            if (position < (adapter.getCount() - 1) && position < (colors.length - 1)) {
                viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
            } else {
                viewPager.setBackgroundColor(colors[colors.length - 1]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //Mandatory implement method but we dont need do nothing. Granted.
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator on the selected page; pages 0 and 1 make the next button visible
            // with the arrow image, and page 2 only sets the image.
            linePageIndicator.setCurrentItem(position);
            switch (position) {
                case 0:
                case 1:
                    nextPageButton.setVisibility(View.VISIBLE);
                    nextPageButton.setImageResource(R.mipmap.ic_comun_arrowder);
                    break;
                case 2:
                    nextPageButton.setImageResource(R.mipmap.ic_comun_arrowder);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_close_buton:
                closeActivity();
                break;
            case R.id.help_linear_next_button:
                // On the last page (index 2) the next button closes the screen; on earlier pages
                // it moves one page forward.
                if (viewPager.getCurrentItem() == NUMBER_PAGES) {
                    closeActivity();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
                break;
            default:
                break;
        }
    }

    private void closeActivity() {
        // For a first-time launch the fullscreen flag is cleared and MainActivity is started
        // before this activity finishes.
        if (firstTimeLoaded) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        finish();
        // The fade animation replaces the default exit transition; it is requested right after
        // finish, which is where Android expects it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
