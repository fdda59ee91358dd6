package adunit;

/**
 * One ad slot's controller: load() (or start()) fills the slot, destroy() releases it.
 */
public interface AdController {
    void load();

    default void start() {
        load();
    }

    void destroy();
}
