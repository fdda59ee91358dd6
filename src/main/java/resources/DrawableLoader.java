package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables and colour lists through AppCompat, so vector drawables and themed colours work
 * on every API level.
 */
public class DrawableLoader {

    protected DrawableLoader() {
    }
}
