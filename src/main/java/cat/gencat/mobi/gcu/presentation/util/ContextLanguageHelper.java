/*
 * Builds a context whose resources resolve in the given language code, while the passed context
 * keeps its own configuration.
 */
package cat.gencat.mobi.gcu.presentation.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the given language.
 */
public class ContextLanguageHelper {

    public static ContextWrapper wrap(Context context, String language) {
        // The configuration is copied first, so changing its locale leaves the caller's
        // configuration object as it was.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
