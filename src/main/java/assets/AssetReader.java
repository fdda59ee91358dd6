package assets;

import android.content.res.AssetManager;

import app.core.AppContext;

/**
 * Opens files bundled in the app's assets.
 */
public class AssetReader {
    public final AssetManager assetManager;

    public AssetReader() {
        this.assetManager = AppContext.context.getAssets();
    }
}
