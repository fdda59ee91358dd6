/*
 * Like the single-target runnables, but an action also carries a second object in arg. The
 * constructor fixes type, target and arg, and run casts both back for the matching case. The cases
 * deliver a player message, forward decoder counters to listeners, process a pending event, swap a
 * texture view's SurfaceTexture and scroll the tab strip to a tab.
 */
package app.runner;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

import audio.AudioEventListener;
import app.browser.BrowserTabManager;
import tab.TabItem;

import core.PlayerApi;
import core.PlayerController;
import core.PlayerException;
import core.PlayerInternals;
import core.PlayerMessage;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import events.EventProcessor;
import playerutil.LogUtil;
import surface.TextureSurfaceView;

import java.util.Collections;

/**
 * Runs one of several actions that take a target and an argument; the action is chosen by the constructor used.
 */
public final class PairActionRunnable implements Runnable {
    /**
     * Fixed per constructor; selects the branch of run.
     */
    public final int type;
    public final Object target;
    /**
     * Second object of the action; its class depends on type just as target's does.
     */
    public final Object arg;

    public PairActionRunnable(BrowserTabManager target, TabItem item) {
        this.type = 6;
        this.target = target;
        this.arg = item;
    }

    public PairActionRunnable(PlayerInternals target, PlayerMessage arg) {
        this.type = 1;
        this.target = target;
        this.arg = arg;
    }

    public PairActionRunnable(AudioEventListener.Dispatcher target, DecoderCounters arg) {
        this.type = 2;
        this.target = target;
        this.arg = arg;
    }

    public PairActionRunnable(EventProcessor.PendingEvent target, EventProcessor arg) {
        this.type = 3;
        this.target = target;
        this.arg = arg;
    }

    public PairActionRunnable(TextureSurfaceView extractor, SurfaceTexture appendage) {
        this.type = 4;
        this.target = extractor;
        this.arg = appendage;
    }

    public PairActionRunnable(com.google.android.exoplayer2.video.d_2.a_2 target, DecoderCounters arg) {
        this.type = 5;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                QueryLoggingDatabase t = (QueryLoggingDatabase) target;
                t.queryCallback.onQuery((String) this.arg, Collections.emptyList());
                break;
            case 1:
                // Deliver the message on this thread.
                PlayerInternals t2 = (PlayerInternals) target;
                PlayerMessage q = (PlayerMessage) this.arg;
                // A PlayerException is logged and rethrown as an unchecked RuntimeException,
                // because run cannot throw checked exceptions.
                try {
                    t2.deliverMessage(q);
                } catch (PlayerException e2) {
                    LogUtil.error("Unexpected error delivering message on external thread.", e2);
                    throw new RuntimeException(e2);
                }
                break;
            case 2:
                AudioEventListener.Dispatcher n = (AudioEventListener.Dispatcher) target;
                AudioEventListener m = n.listener;
                DecoderCounters r = (DecoderCounters) this.arg;
                // The dispatcher's listener receives the decoder counters through onEnabled.
                m.onEnabled(r);
                break;
            case 3:
                EventProcessor.PendingEvent o = (EventProcessor.PendingEvent) target;
                ((EventProcessor) arg).process(o.source, o.payload);
                break;
            case 4:
                TextureSurfaceView fpt = (TextureSurfaceView) target;
                // Replace the texture and surface, releasing the old ones afterwards.
                SurfaceTexture k = fpt.surfaceTexture;
                Surface surface = fpt.surface;
                fpt.surfaceTexture = (SurfaceTexture) this.arg;

                // The new Surface wraps the new texture and is given to the video output before
                // the old objects are released. The output is therefore switched away from the old
                // surface before that surface is freed.
                fpt.surface = new Surface(fpt.surfaceTexture);
                // Pass the new surface to the video output.
                PlayerApi.VideoOutput j = fpt.videoOutput;
                // Without a video output, the new surface and texture are only stored on the view.
                if (j != null) {
                    PlayerController u = (PlayerController) j;
                    u.setVideoSurface(fpt.surface);
                }
                // The old texture and surface can be null on the first swap, so each is released
                // only if it exists.
                if (k != null) {
                    k.release();
                }
                if (surface != null) {
                    surface.release();
                }
                break;
            case 5:
                com.google.android.exoplayer2.video.d_2.a_2 p = (com.google.android.exoplayer2.video.d_2.a_2) target;
                DecoderCounters s = (DecoderCounters) this.arg;
                synchronized (s) {}
                com.google.android.exoplayer2.video.d_2 m2 = p.b;
                m2.E(s);
                break;
            case 6:
                // Scroll the tab strip to the item.
                BrowserTabManager i = (BrowserTabManager) target;
                TabItem item = (TabItem) this.arg;
                View view = item.getView();
                // Portrait mode scrolls vertically to the item's top edge; landscape scrolls
                // horizontally so the item is centred.
                if (app.util.ScreenUtils.isPortrait()) {
                    i.portraitScroll.smoothScrollTo(0, view.getTop());
                } else {
                    // With left 300, right 500 and a scroll view width of 400, the scroll x is
                    // (300+500-400)/2 = 200. The visible span is then 200 to 600, whose middle,
                    // 400, is the item's midpoint.
                    i.landscapeScroll.smoothScrollTo((view.getLeft() + view.getRight() - i.landscapeScroll.getWidth()) / 2, 0);
                }
                break;
        }
    }
}
