package task;

/**
 * Something installed for the process that can be taken out again.
 */
public interface Releasable {
}
