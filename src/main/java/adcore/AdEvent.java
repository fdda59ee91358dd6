package adcore;

/**
 * One event of an ad (loaded, opened, clicked, closed...).
 */
public class AdEvent {
}
