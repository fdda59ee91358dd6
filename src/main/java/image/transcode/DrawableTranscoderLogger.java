package image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import b2.v_2;

import image.transcode.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The three fields hold different types depending on the constructor: parallel lists for
 * addSorted, a logger name, delegate and queue for logging, or an encoder and two transcoders for
 * f. Each method casts them to the types it needs.
 */
public class DrawableTranscoderLogger implements d_2<Drawable, byte[]>, ve.b_2 {
    public Object bitmapEncoder;
    public Object bitmapTranscoder;
    public Object gifTranscoder;

    public DrawableTranscoderLogger() {
        this.bitmapEncoder = new ArrayList<>();
        this.bitmapTranscoder = new ArrayList<>();
        this.gifTranscoder = new ArrayList<>();
    }

    /**
     * bitmapEncoder takes the delegate's field a, which a() returns as a String.
     */
    public DrawableTranscoderLogger(xe.d_2 delegatingLogger, Queue queue) {
        this.bitmapTranscoder = delegatingLogger;
        this.bitmapEncoder = delegatingLogger.a;
        this.gifTranscoder = queue;
    }

    public DrawableTranscoderLogger(c2.d_2 bitmapTranscoder, d_2 bitmapDecoder, d_2 gifCacheResource) {
        this.bitmapEncoder = bitmapTranscoder;
        this.bitmapTranscoder = bitmapDecoder;
        this.gifTranscoder = gifCacheResource;
    }

    @Override
    public String a() {
        return (String) this.bitmapEncoder;
    }

    @Override
    public void b(String message, Object arg) {
        log(1, message, new Object[]{arg}, null);
    }

    @Override
    public void d(String message, Throwable throwable) {
        log(2, message, null, throwable);
    }

    @Override
    public void e(String message) {
        log(1, message, null, null);
    }


    @Override
    public boolean c() {
        return true;
    }


    @Override
    public v_2<byte[]> f(v_2<Drawable> resource, y1.e_2 options) {
        Drawable drawable = resource.get();
        // A BitmapDrawable has its bitmap wrapped with the encoder and goes through
        // bitmapTranscoder. An m2.c_2 drawable is passed to gifTranscoder unchanged, and any other
        // drawable gives null.
        if (drawable instanceof BitmapDrawable) {
            return ((d_2) this.bitmapTranscoder).f(i2.c_2.c(((BitmapDrawable) drawable).getBitmap(), (c2.d_2) this.bitmapEncoder), options);
        }
        if (drawable instanceof m2.c_2) {
            return ((d_2) this.gifTranscoder).f(resource, options);
        }
        return null;
    }

    @Override
    public void g(String message, Object arg) {
        log(5, message, new Object[]{arg}, null);
    }

    @Override
    public void h(String message, Throwable throwable) {
        log(1, message, null, throwable);
    }

    @Override
    public void i(String message) {
        log(2, message, null, null);
    }

    @Override
    public void j(String message, Object... args) {
        log(5, message, args, null);
    }

    @Override
    public void k(String message, Object... args) {
        log(2, message, args, null);
    }

    @Override
    public void l(String message) {
        log(5, message, null, null);
    }

    @Override
    public void m(String message, Object... args) {
        log(1, message, args, null);
    }

    @Override
    public void n(String message, Object arg) {
        log(4, message, new Object[]{arg}, null);
    }

    /**
     * log a message/exception
     */
    public void log(int level, String message, Object[] args, Throwable throwable) {
        // No marker is passed.
        enqueueLog(level, null, message, args, throwable);
    }

    /**
     * enqueues the message to be logged, but does not log it yet
     */
    public void enqueueLog(int level, ve.d_2 marker, String message, Object[] args, Throwable throwable) {
        // Needs the queue and delegate from the two-argument constructor.
        we.b_2 event = new we.b_2();
        long currentTimeMillis = System.currentTimeMillis();
        event.a = (xe.d_2) this.bitmapTranscoder;
        String loggerName = (String) this.bitmapEncoder;
        event.b = args;
        Thread.currentThread().getName();
        ((Queue) this.gifTranscoder).add(event);
    }

    /**
     * Keeps names, primaries (gifTranscoder) and secondaries (bitmapTranscoder) the same length,
     * sorted by primary and then by secondary. Equal pairs go after existing ones. With primaries
     * [1, 3], inserting 2 goes at index 1.
     */
    public DrawableTranscoderLogger addSorted(String name, double primary, double secondary) {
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
        // Returns this so calls can be chained.
        return this;
    }
}
