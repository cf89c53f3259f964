/*
 * Runs start-up work once per process: it clears old stored files, applies the app's configured
 * language, then starts Fabric with Crashlytics. When the device configuration changes, the
 * language is applied again.
 */
package cat.gencat.mobi.gcu;

import android.app.Application;
import android.content.res.Configuration;

import cat.gencat.mobi.gcu.domain.controller.FrontControllerGCU;
import cat.gencat.mobi.gcu.presentation.util.SysUtils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GCUApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //Remove old files stored in Android Files System.
        FrontControllerGCU.getInstance().getSettingsBO().removeOldFiles(this);

        SysUtils.getInstance().updateConfigurationLanguage(this);

        Fabric.with(this, new Crashlytics());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the superclass has handled newConfig, so the language step comes last on each
        // configuration change.
        SysUtils.getInstance().applyLanguage(this);
    }
}
