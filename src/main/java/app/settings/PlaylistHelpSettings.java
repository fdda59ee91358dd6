/*
 * One shared object serves three roles: a track filter that accepts alternate MediaTrack values,
 * the listener that stores whether the playlist download help dialog is hidden, and an extractor
 * factory producing a single PlaylistHelpExtractor.
 */
package app.settings;

import android.net.Uri;

import app.download.dialog.Prefs;
import app.hls.MediaTrack;

import app.common.Filter2;

import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactoryDefaults;
import media.extractor2.ExtractorsFactory;

import storage.Dialogs;

import java.util.Map;

public final class PlaylistHelpSettings implements ExtractorsFactory, Filter2, Dialogs.HelpListener {
    public static final PlaylistHelpSettings INSTANCE = new PlaylistHelpSettings(2);

    /**
     * The variant argument is ignored, so every instance behaves alike.
     */
    public PlaylistHelpSettings(int variant) {
    }

    /**
     * Any object that is not a MediaTrack throws ClassCastException here.
     */
    @Override public boolean matches(Object track) {
        return ((MediaTrack) track).isAlternate();
    }

    @Override public void setHelpDialogHidden(boolean hide) {
        PrefsEditor.putBoolean(Prefs.store.preferences, "dontShowPlaylistDownloadHelpDialog", hide);
    }

    @Override public Extractor[] createExtractors() {
        return new Extractor[] {
                new PlaylistHelpExtractor()
        };
    }

    @Override public Extractor[] createExtractorsForUri(Uri uri, Map headers) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, headers);
    }

}
