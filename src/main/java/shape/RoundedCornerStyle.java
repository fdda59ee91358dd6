package shape;

import com.google.android.material.shape.RoundedCornerTreatment;

/**
 * Rounded corners.
 */
public class RoundedCornerStyle extends RoundedCornerTreatment implements shapebase.CornerStyle {
}
