/*
 * Another single-target dispatcher: constructors fix a type code and a target, and run casts
 * target back for the matching case. Most cases make one call on the target. A few hold real
 * logic: codec flush bookkeeping under a lock, and releasing a texture view's surface. Others mark
 * an ad manager initialized and notify its listeners, build and submit an initialization request
 * for that manager, or process bookmark icons keyed by each item's hash.
 */
package app.runner;

import android.graphics.SurfaceTexture;
import android.os.RemoteException;
import android.view.Surface;

import ads.AdLoaders;
import ads.AdsListener;
import ads.AdManager;
import adsconfig.RequestSettings;
import adsetup.AdsInitializer;
import adsetup.InitRequest;
import adsinit.AdapterInitTask;
import app.core.AdConfig;
import app.core.AdConfig.Flag;
import adsinternal.FlagRegistry;
import adsinternal.InitCompletionTask;
import adsinternal.InitStatusHolder;
import promo.MainThread;
import adslog.AdsLog;
import codec.CodecCallbackHandler;
import core.PlayerApi;
import core.PlayerController;
import core.PlayerStateReporter;
import events.EventSink;
import fileview.FileBrowserFragment;
import app.model.tabs.BookmarkStore;
import surface.TextureSurfaceView;
import wrapper.ObjectHolder;

import mediasource.DashMediaSource;
import com.google.android.gms.internal.ads.az;
import com.google.android.gms.internal.ads.b3_2;
import com.google.android.gms.internal.ads.ud_2;
import com.google.android.gms.internal.ads.vz;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import valnonix.apps.libcommon.mediaplayer.internal.CustomStyledPlayerView;
import valnonix.apps.vd.application.MyApplication;

// Runs one of several actions on its target; the action is chosen by the constructor used.
public final class TaskRunnable implements Runnable {
    /**
     * Fixed by the constructor; selects the branch of run.
     */
    public final int type;
    /**
     * Must be of the class the case for type casts to.
     */
    public final Object target;

    /**
     * @param target {@link PlayerStateReporter}
     */
    public TaskRunnable(PlayerStateReporter target) {
        this.type = 1;
        this.target = target;
    }

    /**
     * @param target {@link EventSink}
     */
    public TaskRunnable(EventSink target) {
        this.type = 2;
        this.target = target;
    }

    public TaskRunnable(CustomStyledPlayerView target) {
        this.type = 8;
        this.target = target;
    }

    public TaskRunnable(AdsInitializer.Callback target) {
        this.type = 7;
        this.target = target;
    }

    /**
     * @param target {@link AdManager}
     */
    public TaskRunnable(AdManager target) {
        this.type = 9;
        this.target = target;
    }

    /**
     * @param target {@link TextureSurfaceView}
     */
    public TaskRunnable(TextureSurfaceView target) {
        this.type = 6;
        this.target = target;
    }

    public TaskRunnable(List target) {
        this.type = 10;
        this.target = target;
    }

    /**
     * @param target {@link CodecCallbackHandler}
     */
    public TaskRunnable(CodecCallbackHandler target) {
        this.type = 3;
        this.target = target;
    }

    public TaskRunnable(DashMediaSource target) {
        this.type = 4;
        this.target = target;
    }

    public TaskRunnable(com.google.android.exoplayer2.source.hls.f_2 target) {
        this.type = 5;
        this.target = target;
    }

    public TaskRunnable(FileBrowserFragment target) {
        this.type = 11;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                QueryLogTask c = (QueryLogTask) target;
                c.queryCallback.onQuery(c.sql, c.bindArgs);
                break;
            case 1:
                PlayerStateReporter m = (PlayerStateReporter) target;
                m.report();
                break;
            case 2:
                ((EventSink) target).complete(null);
                break;
            case 3:
                CodecCallbackHandler p = (CodecCallbackHandler) target;
                // All flush bookkeeping runs under p.lock; when state is 3 nothing changes.
                synchronized (p.lock) {
                    if (p.state != 3) {
                        // Count down pending flushes; restart the codec once none remain.
                        p.pendingFlushes -= 1;
                        long J = p.pendingFlushes;
                        // pendingFlushes 2 becomes 1 and nothing else happens. 1 becomes 0, which
                        // clears the buffers and restarts the codec. 0 becomes -1, which records
                        // an IllegalStateException instead.
                        if (J <= 0) {
                            if (J < 0) {
                                p.pendingException = new IllegalStateException();
                            } else {
                                p.buffers.clear();
                                try {
                                    // Start failures are stored in pendingException rather than
                                    // thrown. Other exceptions are wrapped, so every value this
                                    // case stores is an IllegalStateException.
                                    p.codec.start();
                                } catch (IllegalStateException e2) {
                                    p.pendingException = e2;
                                } catch (Exception e) {
                                    p.pendingException = new IllegalStateException(e);
                                }
                            }
                        }

                    }
                }
                break;
            case 4:
                DashMediaSource j = (DashMediaSource) target;
                j.y(false);
                break;
            case 5:
                com.google.android.exoplayer2.source.hls.f_2 hls = (com.google.android.exoplayer2.source.hls.f_2) target;
                hls.D = true;
                hls.B();
                break;
            case 6:
                TextureSurfaceView i = (TextureSurfaceView) target;
                // Runs only if a surface exists. The video output is detached from the surface
                // before the surface and its texture are released.
                if (i.surface != null) {
                    PlayerApi.VideoOutput k = i.videoOutput;
                    if (k != null) {
                        PlayerController u = (PlayerController) k;
                        u.clearVideoSurface(i.surface);
                    }
                    SurfaceTexture surface = i.surfaceTexture;
                    Surface p2 = i.surface;
                    if (surface != null) {
                        surface.release();
                    }
                    if (p2 != null) {
                        p2.release();
                    }
                    // Both fields are nulled, so running this action again does nothing.
                    i.surface = null;
                    i.surfaceTexture = null;
                }
                break;
            case 7:
                CallbackDispatcher f = (CallbackDispatcher) target;
                AdManager manager = f.adsManager;
                // The manager is marked initialized before the banner and interstitial loaders
                // preload and each registered listener receives onAdsReady.
                manager.initialized = true;
                AdLoaders.bannerLoader.preload();
                AdLoaders.getInterstitialLoader().preload();
                for (AdsListener listener : manager.listeners) {
                    listener.onAdsReady();
                }
                break;
            case 8:
                CustomStyledPlayerView playerView = (CustomStyledPlayerView) target;
                // Clears any custom error text, then refreshes the displayed error message.
                playerView.setCustomErrorMessage(null);
                playerView.updateErrorMessage();
                break;
            case 9:
                AdManager c2 = (AdManager) target;
                AdsInitializer a = AdsInitializer.INSTANCE;
                MyApplication context = MyApplication.getInstance();
                // The request wraps a CallbackDispatcher around this AdManager, and the dispatcher
                // is what reaches the manager once initialization completes.
                CallbackDispatcher d = new CallbackDispatcher(c2);
                InitRequest request = new InitRequest(a, d);
                vz e = vz.e();
                // Start the ads SDK, or queue the request if it is already starting.
                synchronized (e.b) {
                    // The request takes one of three outcomes. If flag d is set, it is only added
                    // to list a. If flag e is set, it completes at once with e.a(). Otherwise this
                    // call sets d, queues the request and runs the setup below.
                    if (e.d) {
                        vz.e().a.add(request);
                    } else if (e.e) {
                        request.onInitializationComplete(e.a());
                    } else {
                        e.d = true;
                        vz.e().a.add(request);
                        if (context == null) {
                            throw new IllegalArgumentException("Context cannot be null.");
                        }
                        try {
                            if (ud_2.c == null) {
                                ud_2.c = new ud_2(5);
                            }
                            ud_2.c.u(context, null);
                            e.d(context);
                            e.c.H0(e.new a_2(null));
                            e.c.L4(new b3_2());
                            e.c.Q();
                            az service = e.c;
                            AdapterInitTask initTask = new AdapterInitTask(e, context);
                            service.D1(null, new ObjectHolder<>(initTask));
                            Objects.requireNonNull(e.g);
                            Objects.requireNonNull(e.g);
                            FlagRegistry.init(context);
                            Flag<Boolean> flag = FlagRegistry.INIT_CHECK_FLAG;
                            // A completion task is posted to the main thread only when the
                            // registry flag is off and e.b() does not end with "0".
                            if (!AdConfig.instance.flags.get(flag).booleanValue() && !e.b().endsWith("0")) {
                                AdsLog.log(6);
                                e.h = new InitStatusHolder(e);
                                MainThread.handler.post(new InitCompletionTask(e, request));
                            }
                        } catch (RemoteException ex) {
                            // A RemoteException is only logged, and the request added above stays
                            // in the list.
                            AdsLog.log(5);
                        }
                    }
                }
                ArrayList list = new ArrayList<>();
                ArrayList list1 = new ArrayList<>(4);
                list1.add("YOUR_TEST_DEVICE_ID");
                list.clear();
                list.addAll(list1);
                // The new request settings replace e.g under the same lock used for
                // initialization; the previous value is only null-checked when e.c exists.
                RequestSettings w = new RequestSettings(-1, -1, null, list, null);
                vz instance = vz.e();
                Objects.requireNonNull(instance);
                synchronized (instance.b) {
                    RequestSettings previous = instance.g;
                    instance.g = w;
                    if (instance.c != null) {
                        Objects.requireNonNull(previous);
                    }
                }
                break;
            case 10:
                List<String> itemList = (List<String>) target;
                for (String item: itemList) {
                    // Each string is keyed by its hashCode as decimal text: "a" gives "97". Equal
                    // strings share a key, and a new BookmarkStore is created for every item.
                    new BookmarkStore().processIcon(Integer.toString(item.hashCode()));
                }
                break;
            case 11:
                ((FileBrowserFragment) target).refreshCurrentPage();
                break;
        }
    }
}
