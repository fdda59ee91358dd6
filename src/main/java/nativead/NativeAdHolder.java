package nativead;

/**
 * A container that shows a native ad and the controller that fills it.
 */
public class NativeAdHolder {
}
