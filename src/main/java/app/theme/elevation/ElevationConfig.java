/*
 * Reads elevation overlay values from the Context's theme once, at construction. It gets whether
 * the overlay is enabled, the overlay and surface colors, and the screen density, passing false
 * and 0 as the fallback values to the resolvers.
 */
package app.theme.elevation;

import android.content.Context;

import app.theme.ThemeUtils;
import app.util.MiscUtils;

import valnonix.apps.vd.R;

public class ElevationConfig {

    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationConfig(Context context) {
        this.overlayEnabled = ThemeUtils.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MiscUtils.resolveAttrValue(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MiscUtils.resolveAttrValue(context, R.attr.colorSurface, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
