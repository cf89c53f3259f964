/*
 * Shows the sub-contents of one guide entry: onCreate reads the parent ContentGCU from the intent
 * extras, paints the header and toolbar with its color and titles, and 300 ms later starts
 * LoadContentByParentIdIntentService for that parent. The service's result arrives as a local
 * broadcast, which loadResultsFinish receives from onCreate to onDestroy; it stores the list and
 * builds a SubContentAdapter. While the list scrolls, the toolbar is redrawn from how
 * much of the first row is still visible. The trackers created in inject are used by the header
 * code and passed on to the adapter.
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
import cat.gencat.mobi.gcu.presentation.analytics.favourite.FavouriteTracker;
import cat.gencat.mobi.gcu.presentation.analytics.guidesubcontent.GuideSubContentTracker;
import cat.gencat.mobi.gcu.presentation.analytics.listenaudio.ListenAudioTracker;
import cat.gencat.mobi.gcu.presentation.service.LoadContentByParentIdIntentService;
import cat.gencat.mobi.gcu.presentation.util.ConstantGCU;
import cat.gencat.mobi.gcu.presentation.util.LolliPopUtils;
import cat.gencat.mobi.gcu.presentation.util.MediaPlayerUtil;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;
import cat.gencat.mobi.gcu.presentation.view.adapter.SubContentAdapter;

import java.util.List;

public class GuideSubContentActivity extends GeneralActivity {

   /**
    * Extra key under which the caller must put the parent ContentGCU; getBundle reads it, and the
    * rest of the activity dereferences the result.
    */
   public static final String PARAM_CONTENT_PARENT = "cat.gencat.mobi.gcu.service.GuideContentActivity.PARAM_CONTENT_PARENT";
   /**
    * Key of the serialized List<ContentGCU> in the broadcast extras read by loadResultsFinish.
    */
   public static final String RESULT_DEFAULT_CONTENT_LIST = "cat.gencat.mobi.gcu.service.LoadContentByParentIdIntentService.RESULT_DEFAULT_CONTENT_LIST";
   private ContentGCU contentGCU;
   private RecyclerView recyclerView;
   private List<ContentGCU> contentGCUList;
   private LinearLayoutManager manager;
   private RelativeLayout layoutHeader;
   private TextView textHeader, subTextHeader;
   private CoordinatorLayout coordinatorLayout;
   /**
    * Transition name given to the coordinator layout so that a shared-element animation can match
    * this screen.
    */
   public static final String ANIMATION_STRING_VIEW = "ANIMATION_STRING_VIEW";
   private GuideSubContentTracker guideSubContentTracker;
   private ListenAudioTracker listenAudioTracker;
   private FavouriteTracker favouriteTracker;
   private Toolbar toolbar;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The order matters: inject creates the tracker that getBundle reports to,
      // initializeComponents finds the views that getBundle fills, and getBundle sets contentGCU,
      // which the color call on the next line reads.
      inject();
      setContentView(R.layout.activity_guide_sub_content_layout);
      initializeComponents();
      getBundle();
      LolliPopUtils.getInstance().setColorModeByHexa(this, contentGCU.getColorBackground());
      // Registered before the delayed start and kept while the screen is hidden, so a result that
      // arrives then still fills the list.
      LocalBroadcastManager.getInstance(this)
              .registerReceiver(loadResultsFinish, new IntentFilter(LoadContentByParentIdIntentService.TASK_LOAD_ALL_DATA_FINISHED));
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
           startIntentService();
         }
      }, 300L);
   }

   /**
    * Each tracker comes from its own ProviderTrackers built on the application context.
    */
   private void inject() {
      guideSubContentTracker = new ProviderTrackers(getApplicationContext()).provideGuideSubContentTracker();
      listenAudioTracker = new ProviderTrackers(getApplicationContext()).provideListenAudioTracker();
      favouriteTracker = new ProviderTrackers(getApplicationContext()).provideFavouriteTracker();
   }

   /**
    * Fills contentGCUList from the broadcast and rebuilds the adapter; an intent without extras
    * leaves the list as it was.
    */
   private BroadcastReceiver loadResultsFinish = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         Bundle bundle = intent.getExtras();
         if (bundle != null) {
            contentGCUList = (List<ContentGCU>) bundle.getSerializable(RESULT_DEFAULT_CONTENT_LIST);
            paintData();
         }
      }
   };

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Any exception from unregistering is ignored so that onDestroy still completes.
      try {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(loadResultsFinish);
      } catch (Exception e) {
         // Receiver was not registered.
      }
   }

   @Override
   public ScreenNames getScreenName() {
      return ScreenNames.SUBCATEGORY_DETAIL;
   }

   private void initializeComponents() {
      recyclerView = (RecyclerView) findViewById(R.id.recyclerView_contents);
      layoutHeader = (RelativeLayout) findViewById(R.id.item_content_layout_relative_background);
      textHeader = (TextView) findViewById(R.id.default_language);
      subTextHeader = (TextView) findViewById(R.id.translation_language);
      coordinatorLayout = (CoordinatorLayout) findViewById(R.id.activity_guide_coordinator_layout);
      manager = new LinearLayoutManager(this);
      manager.setOrientation(LinearLayoutManager.VERTICAL);
      recyclerView.setLayoutManager(manager);
      // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
      recyclerView.setHasFixedSize(true);
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

         // Bottom edge in pixels of row 0 on the first scroll event that sees it, used as the 100
         // percent reference; -1 means not yet measured.
         int totalWidth = -1;

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int pos = manager.findFirstVisibleItemPosition();

            View firstVisibleView = manager.findViewByPosition(pos);
            if (pos == 0) {
               int currentItemVisible = Math.abs(firstVisibleView.getBottom());
               if (totalWidth == -1) {
                  totalWidth = currentItemVisible;
               }
               // Percentage of the first row still on screen: if row 0's bottom was 400 px when
               // measured and is now 100 px, percentPass is 100 * 100 / 400 = 25, and
               // LolliPopUtils turns that into the toolbar's look.
               int percentPass = currentItemVisible * 100 / totalWidth;
               setSupportActionBar(LolliPopUtils.getInstance().changeToolbarByPercent(GuideSubContentActivity.this, contentGCU, toolbar, percentPass));
            } else {
               toolbar.setAlpha(1);
               toolbar.setBackgroundColor(contentGCU.getColorBackground());
               toolbar.setTitle(LolliPopUtils.getInstance().getToolbarTitle(contentGCU));
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  toolbar.setElevation(12);
               }
               setSupportActionBar(toolbar);
            }
         }
      });
   }

   /**
    * Reads the parent content and sets up the header; the action bar is installed only when a
    * parent with titles was passed, while the header background and transition name are set in
    * every case.
    */
   public void getBundle() {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
         contentGCU = (ContentGCU) bundle.getSerializable(PARAM_CONTENT_PARENT);
         if (contentGCU != null && contentGCU.getTitleList() != null && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         }
      }
      layoutHeader.setBackgroundColor(contentGCU.getColorBackground());
      if (contentGCU.getTitleList() != null) {
         // The tracker gets the whole title list; the header shows the entries at POSITION_CATALAN
         // and POSITION_TRANSLATION in bold and regular fonts.
         guideSubContentTracker.selectedGuideSubContent(contentGCU.getTitleList());
         textHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_CATALAN));
         subTextHeader.setText(contentGCU.getTitleList().get(ConstantGCU.POSITION_TRANSLATION));
         SysUtils.getInstance().applyFontMontserratBold(this, textHeader);
         SysUtils.getInstance().applyFontMontserratRegular(this, subTextHeader);
      }
      ViewCompat.setTransitionName(coordinatorLayout, ANIMATION_STRING_VIEW);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home goes back like the system back key, and the event is still passed to the superclass
      // afterwards.
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
      }
      return super.onOptionsItemSelected(item);
   }

   private void startIntentService() {
      // The service gets the parent as the content to search and a flag marking the request as a
      // sub-content load; its result comes back through loadResultsFinish.
      Intent intent = new Intent(this, LoadContentByParentIdIntentService.class);
      intent.putExtra(LoadContentByParentIdIntentService.PARAM_CONTENT_TO_SEARCH, contentGCU);
      intent.putExtra(LoadContentByParentIdIntentService.PARAM_IS_SUBCONTENT, true);
      startService(intent);
   }

   private void paintData() {
      // A new adapter is built for every result, so each broadcast replaces the list shown rather
      // than adding to it.
      SubContentAdapter subContentAdapter = new SubContentAdapter(this, contentGCUList, listenAudioTracker, favouriteTracker);
      recyclerView.setAdapter(subContentAdapter);
   }

   /**
    * Forwards every argument unchanged to the shared MediaPlayerUtil instance; it is public so
    * that code holding this activity can start playback.
    */
   public void playMedia(Context context, String url, boolean isFromAssets, ImageView imageButton, boolean isDarkBackground) {
      MediaPlayerUtil.getMediaPlayerUtil().playMedia(context, url, isFromAssets, imageButton, isDarkBackground);
   }

}
