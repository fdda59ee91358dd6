/*
 * Helpers for shape drawables and HLS segment names. A type code selects a corner style, a default
 * edge style can be created, and a pattern is parsed into segment URLs. The two remaining helpers
 * write opacity and ancestor-elevation values into an ElevationShapeDrawable's shared state,
 * refreshing the drawable only when the value actually changes.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import app.theme.elevation.ElevationConfig;
import playlist.MediaSource;
import app.hls.PlaylistParser;
import app.hls.Segment;
import shape.CutCornerStyle;
import shape.EdgeStyle;
import shape.ElevationShapeDrawable;
import shape.RoundedCornerStyle;
import shapebase.CornerStyle;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
    public static CornerStyle createStrategy(int type) {
        // Only 1 selects cut corners; 0 and every other value give rounded corners.
        if (type == 0) {
            return new RoundedCornerStyle();
        }
        if (type == 1) {
            return new CutCornerStyle();
        }
        return new RoundedCornerStyle();
    }

    public static EdgeStyle createDefaultConfig() {
        return new EdgeStyle(0);
    }

    public static List<String> extractNames(String pattern, MediaSource source) {
        List<Segment> segments = new PlaylistParser().buildSegments(pattern, source);
        // Assumes buildSegments returns an ArrayList; any other List type throws
        // ClassCastException at this cast.
        ArrayList<Segment> segmentList = (ArrayList<Segment>) segments;
        ArrayList<String> names = new ArrayList<>(segmentList.size());
        // Names keep segment order, one URL per segment.
        for (Segment segment : segmentList) {
            names.add(segment.url);
        }
        return names;
    }

    public static void setDrawableOpacity(View v, float f2) {
        Drawable background = v.getBackground();
        // Backgrounds of any other drawable type are left untouched.
        if (background instanceof ElevationShapeDrawable) {
            ElevationShapeDrawable materialShapeDrawable = (ElevationShapeDrawable) background;
            ElevationShapeDrawable.ShapeState state = materialShapeDrawable.state;
            // Skipping equal values avoids a refresh when nothing has changed.
            if (state.opacity != f2) {
                state.opacity = f2;
                materialShapeDrawable.refresh();
            }
        }
    }

    public static void updateParentOffset(View view, ElevationShapeDrawable materialShapeDrawable) {
        ElevationConfig elevationOverlayProvider = materialShapeDrawable.state.elevationConfig;
        boolean overlayEnabled = false;
        if (elevationOverlayProvider != null && elevationOverlayProvider.overlayEnabled) {
            overlayEnabled = true;
        }
        if (overlayEnabled) {
            float parentAbsoluteElevation = 0.0f;
            // Sums the elevation of every View ancestor up to the first parent that isn't a View.
            // Ancestors at 4 px and 8 px give 12.
            for (ViewParent viewParent = view.getParent(); viewParent instanceof View; viewParent = viewParent.getParent()) {
                parentAbsoluteElevation += ViewCompat.getElevation((View) viewParent);
            }
            ElevationShapeDrawable.ShapeState state = materialShapeDrawable.state;
            if (state.parentOffset != parentAbsoluteElevation) {
                state.parentOffset = parentAbsoluteElevation;
                materialShapeDrawable.refresh();
            }
        }
    }
}
