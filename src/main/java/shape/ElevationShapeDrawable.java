package shape;

import com.google.android.material.shape.MaterialShapeDrawable;

import app.theme.elevation.ElevationConfig;

/**
 * A material shape drawable whose elevation and parent elevation are kept in state and applied
 * with refresh.
 */
public class ElevationShapeDrawable extends MaterialShapeDrawable {
    public final ShapeState state = new ShapeState();

    public static class ShapeState {
        /**
         * The drawable's own elevation.
         */
        public float opacity;
        /**
         * The summed elevation of the views it sits in.
         */
        public float parentOffset;
        public ElevationConfig elevationConfig;
    }

    public void refresh() {
        setElevation(state.opacity);
        setParentAbsoluteElevation(state.parentOffset);
    }
}
