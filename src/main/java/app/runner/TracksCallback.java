package app.runner;

import app.download3.TrackSelector;

/**
 * Told which tracks were picked for a found item; CallbackAdapter is the one implementation.
 */
public interface TracksCallback extends TrackSelector.Callback {
}
