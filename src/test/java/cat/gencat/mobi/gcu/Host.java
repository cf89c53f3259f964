package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.business.SettingsBO;
import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import contentserver.ContentServer;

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

    /** Clears the static state an earlier test left, as a new app process would have it. */
    public static void reset() throws Exception {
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

    /** Starts the content-server stand-in on a free port and points the JVM's proxy at it. */
    public static HttpServer startContentServer() throws Exception {
        HttpServer server = ContentServer.start(0, new File("stubs/packs"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Launches the manifest's LAUNCHER activity and follows the screens it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Starts the activity an intent names, as the host does. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /** Waits for background tasks and runs what they post to the main looper. */
    public static void idle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
