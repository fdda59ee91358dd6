package shape;

import com.google.android.material.shape.EdgeTreatment;

/**
 * How a shape's edge is drawn; kind 0 is the plain straight edge.
 */
public class EdgeStyle extends EdgeTreatment {
    public final int kind;

    public EdgeStyle(int kind) {
        this.kind = kind;
    }
}
