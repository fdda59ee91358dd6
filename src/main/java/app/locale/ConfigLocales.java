package app.locale;

import android.content.res.Configuration;

import androidx.core.os.LocaleListCompat;

import androidx.core.os.ConfigurationCompat;

/**
 * The locales of a configuration, most preferred first.
 */
public class ConfigLocales {

    public static LocaleListCompat of(Configuration configuration) {
        return ConfigurationCompat.getLocales(configuration);
    }
}
