package app.io;

/**
 * streams.StreamUtils under the name SubscriptionUpdater uses.
 */
public class StreamUtils extends streams.StreamUtils {
}
