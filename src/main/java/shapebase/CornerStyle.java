package shapebase;

/**
 * How a shape's corner is drawn; implemented by material corner treatments.
 */
public interface CornerStyle {
}
