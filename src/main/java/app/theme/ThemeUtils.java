package app.theme;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.color.MaterialColors;

/**
 * Reads values of the current theme's attributes. The tag names the caller in the exception
 * thrown when the theme lacks a required attribute.
 */
public class ThemeUtils {

    protected ThemeUtils() {
    }

    /**
     * The resolved attribute, or null when the theme does not set it.
     */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * The attribute's raw data; throws IllegalArgumentException when the theme does not set it.
     */
    public static int resolveOrThrow(Context context, int attr, String tag) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(tag + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value.data;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveAttribute(context, attr);
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }
}
