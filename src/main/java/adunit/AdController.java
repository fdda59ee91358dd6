package adunit;

/**
 * One ad slot's controller: load() fills the slot, destroy() releases it.
 */
public interface AdController {
    void load();

    void destroy();
}
