package app.event;

import image.transcode.GifDrawableEncoder;

/**
 * An app-wide event, handled on the sending thread. Type 5 (the ad block filters changed) writes
 * the serialized filter cache.
 */
public class AppEvent {
    public static final int FILTERS_CHANGED = 5;

    public final int type;

    public AppEvent(int type) {
        this.type = type;
    }

    public void send() {
        switch (type) {
            case FILTERS_CHANGED:
                new GifDrawableEncoder(0).saveFilters();
                break;
            default:
                break;
        }
    }
}
