package handlers;

import app.gif.GifResourceEncoder;

/**
 * The per-file callback of a file move, under the name the tutorial's storage page uses.
 */
public class CompletionHandler extends GifResourceEncoder {
    public CompletionHandler(int kind) {
        super(kind);
    }
}
