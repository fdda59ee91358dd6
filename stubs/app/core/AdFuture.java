package app.core;

/**
 * Stand-in for the ad SDK listenable future (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public class AdFuture {
    public interface Function {
        Object apply(Object input) throws Exception;
    }

    public Object value;

    public static AdFuture immediate(Object value) {
        AdFuture f = new AdFuture();
        f.set(value);
        return f;
    }

    public synchronized void set(Object v) {
        value = v;
    }

    public synchronized void setException(Exception e) {
    }
}
