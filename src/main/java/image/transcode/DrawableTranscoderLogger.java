/*
 * One class plays three roles, chosen by its constructor, that reuse the same three untyped
 * fields. It can be a Glide transcoder that turns bitmap or GIF drawables into bytes, a logger
 * that turns each call into an ArgsHolder event added to a queue, or a builder that keeps three
 * parallel lists sorted by two keys. Each method casts the fields to the types its own role
 * expects, so a method from a role other than the constructed one fails on a cast.
 */
package image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import app.args.ArgsHolder;
import app.logging2.Logger;
import app.logging3.DelegatingLogger;

import org.slf4j.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class DrawableTranscoderLogger implements ResourceTranscoder<Drawable, byte[]>, Logger {
    public Object bitmapEncoder;
    public Object bitmapTranscoder;
    public Object gifTranscoder;

    /**
     * List role for addSorted: bitmapEncoder holds the names, gifTranscoder the primary keys and
     * bitmapTranscoder the secondary keys.
     */
    public DrawableTranscoderLogger() {
        this.bitmapEncoder = new ArrayList<>();
        this.bitmapTranscoder = new ArrayList<>();
        this.gifTranscoder = new ArrayList<>();
    }

    /**
     * Logger role: events carry the delegating logger and its tag, and are added to the given
     * queue.
     */
    public DrawableTranscoderLogger(DelegatingLogger delegatingLogger, Queue queue) {
        this.bitmapTranscoder = delegatingLogger;
        this.bitmapEncoder = delegatingLogger.tag;
        this.gifTranscoder = queue;
    }

    /**
     * Transcoder role: the pool backs the BitmapResource made for bitmaps, and the two transcoders
     * handle bitmaps and GIFs.
     */
    public DrawableTranscoderLogger(BitmapPool bitmapTranscoder, ResourceTranscoder bitmapDecoder, ResourceTranscoder gifCacheResource) {
        this.bitmapEncoder = bitmapTranscoder;
        this.bitmapTranscoder = bitmapDecoder;
        this.gifTranscoder = gifCacheResource;
    }

    @Override
    public String getTag() {
        return (String) this.bitmapEncoder;
    }

    /**
     * Error calls use level 1. Info calls use level 2, except info(String, Object), which uses 4.
     * Debug calls use 5, except debug(String, Throwable), which uses 2.
     */
    @Override
    public void error(String message, Object arg) {
        log(1, message, new Object[]{arg}, null);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        log(2, message, null, throwable);
    }

    @Override
    public void error(String message) {
        log(1, message, null, null);
    }


    /**
     * Always true, so no call is filtered out before an event is queued.
     */
    @Override
    public boolean isLoggable() {
        return true;
    }


    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {
        Drawable drawable = resource.get();
        // A BitmapDrawable has its bitmap wrapped with the encoder and goes through
        // bitmapTranscoder. A GifDrawable is passed to gifTranscoder unchanged, and any other
        // drawable gives null.
        if (drawable instanceof BitmapDrawable) {
            return ((ResourceTranscoder) this.bitmapTranscoder).transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.bitmapEncoder), options);
        }
        if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) this.gifTranscoder).transcode(resource, options);
        }
        return null;
    }

    @Override
    public void debug(String message, Object arg) {
        log(5, message, new Object[]{arg}, null);
    }

    @Override
    public void error(String message, Throwable throwable) {
        log(1, message, null, throwable);
    }

    @Override
    public void info(String message) {
        log(2, message, null, null);
    }

    @Override
    public void debug(String message, Object... args) {
        log(5, message, args, null);
    }

    @Override
    public void info(String message, Object... args) {
        log(2, message, args, null);
    }

    @Override
    public void debug(String message) {
        log(5, message, null, null);
    }

    @Override
    public void error(String message, Object... args) {
        log(1, message, args, null);
    }

    @Override
    public void info(String message, Object arg) {
        log(4, message, new Object[]{arg}, null);
    }

    /**
     * log a message/exception
     */
    public void log(int level, String message, Object[] args, Throwable throwable) {
        enqueueLog(level, null, message, args, throwable);
    }

    /**
     * enqueues the message to be logged, but does not log it yet
     */
    public void enqueueLog(int level, Marker marker, String message, Object[] args, Throwable throwable) {
        // The marker is not kept in the event; the thread name is read here, so it names the
        // calling thread rather than whichever thread later drains the queue.
        ArgsHolder event = new ArgsHolder();
        event.timeStamp = System.currentTimeMillis();
        event.level = level;
        event.logger = (DelegatingLogger) this.bitmapTranscoder;
        event.loggerName = (String) this.bitmapEncoder;
        event.message = message;
        event.args = args;
        event.throwable = throwable;
        event.threadName = Thread.currentThread().getName();
        ((Queue) this.gifTranscoder).add(event);
    }

    public DrawableTranscoderLogger addSorted(String name, double primary, double secondary) {
        // Finds the first index whose entry sorts after the new one by primary, then secondary,
        // and inserts all three values there, so the lists stay ascending and the same length. An
        // equal pair goes after existing ones: with primaries [1.0, 3.0], adding 2.0 stops at
        // index 1, and adding 3.0 with an equal secondary lands at index 2.
        int i = 0;
        while (i < ((List) this.bitmapEncoder).size()) {
            double currentPrimary = ((Double) ((List) this.gifTranscoder).get(i)).doubleValue();
            double currentSecondary = ((Double) ((List) this.bitmapTranscoder).get(i)).doubleValue();
            if (primary < currentPrimary || (currentPrimary == primary && secondary < currentSecondary)) {
                break;
            }
            i++;
        }
        ((List) this.bitmapEncoder).add(i, name);
        ((List) this.gifTranscoder).add(i, Double.valueOf(primary));
        ((List) this.bitmapTranscoder).add(i, Double.valueOf(secondary));
        // Returns this so that insertions can be chained.
        return this;
    }
}
