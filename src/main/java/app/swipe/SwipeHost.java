package app.swipe;

/**
 * The activity whose toolbar ToolbarSwipeTouchListener slides; MasterActivity is the one host.
 */
public interface SwipeHost {
}
