package shape;

import com.google.android.material.shape.EdgeTreatment;

/**
 * How a shape's edge is drawn; kind 0 is the plain straight edge, the only one drawn.
 */
public class EdgeStyle extends EdgeTreatment {
    public EdgeStyle(int kind) {
    }
}
