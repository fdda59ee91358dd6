package app.locale;

import android.content.res.Configuration;

import androidx.core.os.LocaleListCompat;

import locale.LocaleHelper;

/**
 * The locales of a configuration, most preferred first.
 */
public class ConfigLocales {

    public static LocaleListCompat of(Configuration configuration) {
        return LocaleHelper.getLocales(configuration);
    }
}
