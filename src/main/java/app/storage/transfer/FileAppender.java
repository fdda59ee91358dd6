/*
 * Concatenates a list of files into one destination file through a single buffer, checking an
 * optional cancel token and telling an optional callback before each input is read. Any failure
 * removes the partial destination, and inputs are deleted only after every one was written.
 */
package app.storage.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.cancel.CancelToken;
import app.gif.GifResourceEncoder;

/**
 * Writes the inputs one after another into dest, byte for byte, e.g. transport stream
 * segments into one .ts file. Without replace an existing dest fails; with deleteInputs each
 * input is deleted once written.
 */
public class FileAppender {
    public final List<File> inputs;
    public final File dest;
    public final boolean replace;
    public final boolean deleteInputs;
    public final GifResourceEncoder callback;
    public final CancelToken token;

    public FileAppender(List<File> inputs, File dest, boolean replace, boolean deleteInputs) {
        this(inputs, dest, replace, deleteInputs, null, null);
    }

    public FileAppender(List<File> inputs, File dest, boolean replace, boolean deleteInputs,
                        GifResourceEncoder callback, CancelToken token) {
        this.inputs = inputs;
        this.dest = dest;
        this.replace = replace;
        this.deleteInputs = deleteInputs;
        this.callback = callback;
        this.token = token;
    }

    public void appendAll() {
        if (dest.exists() && !replace) {
            throw new TransferException(new IOException(dest + " already exists"));
        }
        // One 64 KiB buffer serves every input; each write takes only the n bytes just read, so a
        // short last chunk adds no stale bytes.
        byte[] buffer = new byte[64 * 1024];
        // Opening the stream truncates an existing dest, which the replace check above allows; an
        // empty inputs list leaves dest as an empty file.
        try (OutputStream out = new FileOutputStream(dest)) {
            for (File input : inputs) {
                // The check runs only before each input, so a cancel takes effect between files,
                // never partway through one.
                if (token != null) {
                    token.throwIfCancelled();
                }
                if (callback != null) {
                    callback.onStart(input, dest);
                }
                try (InputStream in = new FileInputStream(input)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            dest.delete();
            throw new TransferException(e);
        } catch (RuntimeException e) {
            // A cancel leaves no partial output either.
            dest.delete();
            throw e;
        }
        // Reached only once every input was written and dest closed without error, so a failed
        // append never loses its inputs.
        if (deleteInputs) {
            for (File input : inputs) {
                input.delete();
            }
        }
    }
}
