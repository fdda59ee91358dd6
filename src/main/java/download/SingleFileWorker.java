package download;

import bookmarks.ImportBookmarksListener;
import app.download.DownloadTask2;
import app.download.DownloadTask2.CancelFlag;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.libcommon.http.HttpResponse;

/**
 * Writes a whole file from a response that is already open, over that one connection, from its
 * first byte. It cannot resume once bytes are written.
 */
public class SingleFileWorker
extends DownloadThread {
    /**
     * The open response whose body this worker writes.
     */
    public HttpResponse body;

    public SingleFileWorker(HttpRequest request, HttpResponse response, String path, long size, int bufferSize, WorkerListener owner) throws MalformedURLException {
        super(request, path, size, bufferSize, owner, DownloadTask2.NO_OP_LISTENER);
        this.body = response;
        // The thread starts inside the constructor, so every field must be set before this line.
        this.start();
    }

    /**
     * Also closes the body, so a read blocked on it returns when the worker is interrupted.
     */
    @Override
    public synchronized void cancelRequest() {
        super.cancelRequest();
        if (this.body != null) {
            this.body.close();
        }
    }

    @Override
    public boolean isComplete() {
        // Resumable only while nothing has been written.
        return ((CancelFlag) this.owner).downloadTask.getDownloadedBytes() == 0L;
    }

    @Override
    public void download() {
        RandomAccessFile out = null;
        try {
            this.ensureDirectory();
            out = new RandomAccessFile(this.path, "rw");
            // The body starts at byte 0, so what an earlier attempt left is cut off.
            out.setLength(0L);
            this.copyStream(this.body.getInputStream(), out, new ImportBookmarksListener(this));
        }
        catch (InterruptedIOException e) {
            return;
        }
        catch (Exception e) {
            e.getMessage();
            this.error = e;
            ((CancelFlag) this.owner).cancelled.set(true);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {}
            }
        }
    }
}
