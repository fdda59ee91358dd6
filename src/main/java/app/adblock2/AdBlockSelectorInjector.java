/*
 * Supplies a "javascript:" URL script built from the bundled asset adBlockSelectorHiding.js. The
 * script is cached in a static field, so all instances share it. Injection is requested while ad
 * blocking is enabled, the page is not yet marked injected, and the current page URL is not in
 * this instance's AdBlockStats whitelist.
 */
package app.adblock2;

import android.app.Activity;

import app.adblock.AdBlockSettings;
import app.adblock.AdBlockStats;
import assets.AssetReader;
import streams.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class AdBlockSelectorInjector extends ScriptInjector {
    public static String adBlockScript = null;
    public AdBlockStats filter = new AdBlockStats();
    public AdBlockSelectorInjector(Activity activity_)
    {
        super(activity_);
    }
    @Override
    public String getScript() {
        // Built once from the bundled asset and shared by all instances.
        if (null == adBlockScript){
            StringBuilder builder = new StringBuilder();
            builder.append("javascript:");
            AssetReader assets = new AssetReader();
            String content;
            try (InputStream stream = assets.assetManager.open("adBlockSelectorHiding.js")) {
                // The size hint passed to readString is never below 1024, even when available()
                // reports 0.
                content = StreamUtils.readString(stream, Math.max(stream.available(), 1024));
            } catch (IOException e) {
                content = null;
            }
            // After an IOException content is null, so append adds the text "null" and that string
            // is cached.
            builder.append(content);
            adBlockScript = builder.toString();
        }
        return adBlockScript;
    }

    @Override
    public boolean needsInjection() {
        if (injected){
            return  false;
        }
        if (AdBlockSettings.isEnabled() && !filter.whitelist.contains(getUrl())){
            return true;
        }
        return false;
    }
}
