package shape;

import com.google.android.material.shape.CutCornerTreatment;

/**
 * Corners cut off straight.
 */
public class CutCornerStyle extends CutCornerTreatment implements shapebase.CornerStyle {
}
