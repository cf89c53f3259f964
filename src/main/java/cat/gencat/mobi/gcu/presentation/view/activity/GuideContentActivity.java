/*
 * Shows the child contents of one guide item. The parent ContentGCU arrives as a serializable
 * intent extra and fills a coloured header and toolbar. It is also handed to
 * LoadContentByParentIdIntentService 300 ms after creation. The service's result comes back as a
 * local broadcast, which is only received between onResume and onPause, and that list is painted
 * through a new ContentAdapter. A scroll listener changes the toolbar by how far the first list
 * row has scrolled out, and makes it fully opaque once that row is gone. contentGCU, set in
 * getBundle, is read by the header, the scroll listener, the service request and paintData.
 */
package cat.gencat.mobi.gcu.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.gencat.mobi.gcu.R;
import cat.gencat.mobi.gcu.domain.model.ContentGCU;
import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenNames;
import cat.gencat.mobi.gcu.presentation.analytics.guidecontent.GuideContentTracker;
import cat.gencat.mobi.gcu.presentation.service.LoadContentByParentIdIntentService;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.ContentAdapter;

import java.util.List;

public class GuideContentActivity extends GeneralActivity {

    public static final String PARAM_CONTENT_PARENT = "cat.gencat.mobi.gcu.service.GuideContentActivity.PARAM_CONTENT_PARENT";
    /**
     * Key for reading the child list from the finished-broadcast extras, so its text must match
     * the key the service writes under.
     */
    public static final String RESULT_DEFAULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.RESULT_DEFAULT_CONTENT_LIST";
    /**
     * Transition name put on the coordinator layout, so a shared-element transition that uses the
     * same name can match this screen.
     */
    public static final String ANIMATION_STRING_VIEW = "ANIMATION_STRING_VIEW";
    private GuideContentTracker guideContentTracker;
    private RecyclerView recyclerView;
    private RelativeLayout layoutHeader;
    private ImageView imageHeader;
    private TextView textHeader;
    private TextView subTextHeader;
    private List<ContentGCU> contentGCUList;
    private ContentGCU contentGCU;
    private LinearLayoutManager manager;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Replaces contentGCUList with the list carried by the broadcast and repaints it. A broadcast
     * without extras is ignored and leaves the current list on screen.
     */
    private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null) {
                contentGCUList = (List<ContentGCU>) b
                        .getSerializable(RESULT_DEFAULT_CONTENT_LIST);
                paintData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
        setContentView(R.layout.activity_guide_content);
        initializeComponents();
        getBundle();
        // The start is posted with a 300 ms delay, so it runs after onResume has registered
        // loadResultsFinish for the service's finished broadcast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startIntentService();
            }
        }, 300);
    }

    private void inject() {
        // Trackers are built from the application context rather than the activity.
        final ProviderTrackers providerTrackers = new ProviderTrackers(getApplicationContext());
        guideContentTracker = providerTrackers.provideGuideContentTracker();
    }

    protected void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering is swallowed, so pausing goes on even if the
            // receiver is not registered.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    loadResultsFinish);
        } catch (Exception e) {

        }
    }

    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so results broadcast while the
        // screen is paused are not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver((loadResultsFinish),
                new IntentFilter(LoadContentByParentIdIntentService.TASK_LOAD_ALL_DATA_FINISHED)
        );
    }

    @Override
    public ScreenNames getScreenName() {
        return ScreenNames.SUBCATEGORIES_LIST;
    }

    private void initializeComponents() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_contents);
        layoutHeader = (RelativeLayout) findViewById(R.id.item_content_layout_relative_background);
        textHeader = (TextView) findViewById(R.id.default_language);
        imageHeader = (ImageView) findViewById(R.id.content_image);
        subTextHeader = (TextView) findViewById(R.id.translation_language);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_guide_coordinator_layout);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // While row 0 is visible, percentV is its bottom edge as a share of the first bottom ever
        // seen. For example, a recorded bottom of 400 and a current bottom of 100 give 100 * 100 /
        // 400 = 25. So the value falls from 100 toward 0 as the row scrolls up, and LolliPopUtils
        // returns the toolbar to install for that percentage.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // -1 marks the reference as not yet measured. The first bottom seen becomes the 100%
            // value and is never updated afterwards.
            int totalWidth = -1;

            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int firstPosition = manager.findFirstVisibleItemPosition();
                int percentV = 0;
                View view = manager.findViewByPosition(firstPosition);
                if (firstPosition == 0) {
                    int currentPos = Math.abs(view.getBottom());
                    if (totalWidth == -1) {
                        totalWidth = currentPos;
                    }
                    percentV = currentPos * 100 / totalWidth;

                    setSupportActionBar(LolliPopUtils.getInstance().changeToolbarByPercent(GuideContentActivity.this, contentGCU, toolbar, percentV));
                } else {
                    // Once row 0 is off screen, the toolbar is fixed at full alpha with the
                    // content's colour and title. Elevation is only set on Lollipop and later,
                    // where setElevation exists.
                    toolbar.setAlpha(1);
                    toolbar.setBackgroundColor(contentGCU.getColorBackground());
                    toolbar.setTitle(LolliPopUtils.getInstance().getToolbarTitle(contentGCU));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        toolbar.setElevation(12);
                    }
                    setSupportActionBar(toolbar);
                }
            }
        });

    }

    /**
     * Must run after initializeComponents, because it writes into the header views and toolbar
     * found there. The action bar gets an empty title and an up button only when the content has a
     * title list. The header shows the Catalan title over its translation, and the Catalan title
     * is also reported to analytics.
     */
    public void getBundle() {
      /*
       * Getting data from bundle.
       */
        Bundle b = getIntent().getExtras();
        if (b != null) {
            contentGCU = (ContentGCU) b
                    .getSerializable(PARAM_CONTENT_PARENT);
            if (contentGCU != null && contentGCU.getTitleList() != null && toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle("");
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }
        }
        // From here contentGCU is used unconditionally, so the code below needs the intent to have
        // carried PARAM_CONTENT_PARENT.
        layoutHeader.setBackgroundColor(contentGCU.getColorBackground());
        if (contentGCU.getTitleList() != null) {
            textHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
            subTextHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION));

        }

        // getIcon is used as a drawable resource id.
        imageHeader.setImageDrawable(ContextCompat.getDrawable(this, contentGCU.getIcon()));
        SysUtils.getInstance().applyFontMontserratBold(this, textHeader);
        SysUtils.getInstance().applyFontMontserratRegular(this, subTextHeader);

        ViewCompat.setTransitionName(coordinatorLayout, ANIMATION_STRING_VIEW);

        if (contentGCU.getTitleList() != null) {
            guideContentTracker.selectedGuideContent(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Start service for load data.
     */
    private void startIntentService() {
        Intent intent = new Intent(this, LoadContentByParentIdIntentService.class);
        // The parent content is sent as the search key, with PARAM_IS_SUBCONTENT false for this
        // top-level list.
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_CONTENT_TO_SEARCH,
                contentGCU);
        intent.putExtra(LoadContentByParentIdIntentService.PARAM_IS_SUBCONTENT, false);
        startService(intent);

    }

    /**
     * This method paint all objects
     **/
    private void paintData() {


        // Every broadcast builds a new adapter, so each result replaces the whole list instead of
        // adding to it.
        LolliPopUtils.getInstance().setColorModeByHexa(GuideContentActivity.this, contentGCU.getColorBackground());

        ContentAdapter adapter = new ContentAdapter(this, contentGCUList);
        recyclerView.setAdapter(adapter);
    }

}
