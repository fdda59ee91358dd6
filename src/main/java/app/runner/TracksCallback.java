package app.runner;

import app.download3.TrackSelector;

/**
 * Told which tracks were picked for an item: DownloadMenuController (the track selector's
 * listener, which CallbackDispatcher casts to this type) and CallbackAdapter.
 */
public interface TracksCallback extends TrackSelector.Callback {
}
