// Stand-in for MultiLanguages (com.hjq.language, not served): only the members this app calls.
package com.hjq.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: setAppLanguage makes the locale the process default and applies it to the
 * resources of the given context and of the application, so screens created afterwards use it.
 */
public final class MultiLanguages {

    private static Locale appLanguage;

    private MultiLanguages() {
    }

    /** The language chosen with setAppLanguage, else the system's. */
    public static Locale getAppLanguage() {
        return appLanguage != null ? appLanguage : Locale.getDefault();
    }

    /** Returns true when the language changed. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        boolean changed = !locale.equals(getAppLanguage());
        appLanguage = locale;
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            apply(app.getResources(), locale);
        }
        return changed;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
