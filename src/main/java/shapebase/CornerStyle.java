package shapebase;

import com.google.android.material.shape.CornerTreatment;

/**
 * How a shape's corner is drawn; implemented by material corner treatments.
 */
public interface CornerStyle {
    default CornerTreatment asTreatment() {
        return (CornerTreatment) this;
    }
}
