package adcore;

/**
 * One event of an ad (loaded, opened, clicked, closed...), named by its type.
 */
public class AdEvent {
    public final String type;

    public AdEvent(String type) {
        this.type = type;
    }
}
