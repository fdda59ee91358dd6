package locale;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

/**
 * Reads the locales the user has configured, most preferred first.
 */
public class LocaleHelper {
    public LocaleListCompat locales;

    public LocaleHelper(Context context) {
        this.locales = ConfigurationCompat.getLocales(context.getResources().getConfiguration());
    }

    /**
     * True when any configured locale has the given ISO 639 language code, such as "ru".
     */
    public boolean hasLanguage(String language) {
        for (int i = 0; i < locales.size(); i++) {
            if (language.equals(locales.get(i).getLanguage())) {
                return true;
            }
        }
        return false;
    }
}
