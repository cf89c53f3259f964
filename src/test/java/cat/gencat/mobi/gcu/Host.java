package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import contentserver.ContentServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Does the Android host's part for the tests and the start: launching, following and services. */
public final class Host {

    private Host() {
    }

    /** The app's singletons and static flags: a new process starts with none of them. */
    private static final String[] STATIC_STATE = {
            "presentation.util.LanguageUtils", "presentation.util.LolliPopUtils", "presentation.util.BroadCastUtil",
            "presentation.util.SysUtils", "presentation.util.NotificationUtils", "presentation.util.PaintColorsUtils",
            "presentation.util.MediaPlayerUtil", "presentation.view.activity.GeneralActivity",
            "data.storage.sqlite.GCUDatabaseHandler", "data.storage.sharedpreferences.SharedDataGCU",
            "data.dataaccess.LanguageDAO", "data.dataaccess.FavoritesDAO", "data.dataaccess.SettingsDAO",
            "domain.parser.GCUConvertObjectToCV", "domain.business.FavoritesBO", "domain.business.LanguageBO",
            "domain.business.SettingsBO", "domain.controller.FrontControllerGCU"};

    /** The AsyncTasks the app started, run on real background threads so that tests can wait for them. */
    private static final List<Future<?>> BACKGROUND = new CopyOnWriteArrayList<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Clears the static state an earlier test left, as a new app process would have it. */
    public static void reset() throws Exception {
        BACKGROUND.clear();
        ShadowPausedAsyncTask.overrideExecutor(task -> BACKGROUND.add(POOL.submit(task)));
        // Receivers of screens from earlier tests stay in the support library's static instance.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (String name : STATIC_STATE) {
            for (Field field : Class.forName("cat.gencat.mobi.gcu." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** Marks the first-run steps done, so a launch opens the main screen. */
    public static void finishFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsBO settings = FrontControllerGCU.getInstance().getSettingsBO();
        settings.setUserLegalTerms(app, true);
        settings.setUserFirstSelectedLanguageDone(app, true);
        settings.setUserFirstDownloadDone(app, true);
    }

    /** Downloads a sample pack from the content-server stand-in and installs it as the app does. */
    public static int installPack(String code, boolean makeDefault) {
        Application app = RuntimeEnvironment.getApplication();
        LanguageBO languages = FrontControllerGCU.getInstance().getLanguageBO();
        int id = languages.downloadAndSaveAllLanguage(app, code);
        if (makeDefault) {
            languages.setDefaultLanguage(app, id, true);
        }
        return id;
    }

    /** A fresh app with its first run done and a sample pack installed as default; returns the content server. */
    public static HttpServer appWithPack(String code) throws Exception {
        reset();
        HttpServer server = startContentServer();
        finishFirstRun();
        installPack(code, true);
        return server;
    }

    /** Starts the content-server stand-in on a free port and points the JVM's proxy at it. */
    public static HttpServer startContentServer() throws Exception {
        HttpServer server = ContentServer.start(0, new File("stubs/packs"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Serves, in place of the sample packs, one pack made of the given JSON in the given folder. */
    public static HttpServer servePack(File folder, String code, String json) throws Exception {
        File pack = new File(folder, code);
        pack.mkdirs();
        Files.write(new File(pack, code + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        HttpServer server = ContentServer.start(0, folder);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Launches the manifest's LAUNCHER activity and follows the screens it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Starts the activity an intent names, as the host does: the screen gets a copy made through a Parcel. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, sent).setup().get();
    }

    /** Runs started services, then opens each activity the screen starts, until none is left. */
    public static Activity follow(Activity activity) throws Exception {
        while (true) {
            runServices();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = start(next);
        }
    }

    /** Runs every started service in the host's place, then lets the main looper catch up. */
    public static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            }
            idle();
        }
        idle();
    }

    /** Runs what the main looper holds and waits for the background tasks it starts, until both are done. */
    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        while (!BACKGROUND.isEmpty()) {
            BACKGROUND.remove(0).get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen the given one started; lets its delayed load run, and the services it starts. */
    public static Activity open(Activity from) throws Exception {
        Activity next = start(shadowOf(from).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runServices();
        return next;
    }

    /** Taps a button of the dialog shown last; the dialog hands the tap on through the main looper. */
    public static void press(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Lays the list out tall enough for every row and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
