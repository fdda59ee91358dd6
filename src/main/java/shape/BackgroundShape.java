/*
 * State keeps the shape type, corner radius, fill and elevation settings. setCornerRadius stores
 * the radius but draws it only for type 1, and setShapeType reapplies the stored radius.
 * initialize pushes the stored radius and fill onto the drawable. The overlay is used only if
 * elevationConfig and elevation are set before setFillColor runs.
 */
package shape;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.theme.elevation.ElevationConfig;

/**
 * A filled background, plain (type 0) or with rounded corners (type 1). Like a material surface,
 * a fill in the theme's surface colour gets the theme's elevation overlay for state.elevation.
 */
public class BackgroundShape extends GradientDrawable {
    public final State state = new State();

    public static class State {
        public ElevationConfig elevationConfig;
        public float elevation = 0;
        public int shapeType = 0;
        public float cornerRadius = 0;
        public ColorStateList fillColor;
    }

    public BackgroundShape() {
        setShape(RECTANGLE);
    }

    /**
     * Applies the current state (shape and fill) to the drawable.
     */
    public void initialize() {
        setCornerRadius(state.cornerRadius);
        if (state.fillColor != null) {
            setFillColor(state.fillColor);
        }
    }

    public void setShapeType(int type) {
        state.shapeType = type;
        setCornerRadius(state.cornerRadius);
    }

    @Override
    public void setCornerRadius(float radius) {
        state.cornerRadius = radius;
        // The stored radius outlives type 0. Radius 8 with type 0 draws square corners, and a
        // later setShapeType(1) draws 8.
        super.setCornerRadius(state.shapeType == 1 ? radius : 0);
    }

    public void setFillColor(ColorStateList fillColor) {
        state.fillColor = fillColor;
        final ElevationConfig config = state.elevationConfig;
        // Only the default colour is compared, and the overlaid result is one flat colour in place
        // of the state list.
        final int color = fillColor.getDefaultColor();
        if (config != null && config.overlayEnabled && state.elevation > 0
                && color == config.surfaceColor) {
            // Material's overlay alpha: 4.5 * ln(dp + 1) + 2 percent.
            final float dp = state.elevation / config.density;
            // For 8 dp: ln 9 ≈ 2.197, 4.5 × 2.197 + 2 ≈ 11.9, so alpha is about 0.119. The value
            // is capped at 1.
            final float alpha = Math.min(1f, (4.5f * (float) Math.log(dp + 1) + 2f) / 100f);
            setColor(blend(color, config.overlayColor, alpha));
        } else {
            setColor(fillColor);
        }
    }

    public static int blend(int background, int overlay, float alpha) {
        final float inverse = 1f - alpha;
        // The background's alpha is kept. Each channel is a linear mix, truncated to an int: red
        // 255 under overlay red 0 at alpha 0.25 gives 191.
        return Color.argb(Color.alpha(background),
                (int) (Color.red(background) * inverse + Color.red(overlay) * alpha),
                (int) (Color.green(background) * inverse + Color.green(overlay) * alpha),
                (int) (Color.blue(background) * inverse + Color.blue(overlay) * alpha));
    }
}
