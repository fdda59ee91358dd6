/*
 * Wraps one payload with an int variant fixed by the constructor, and implements many callback
 * interfaces whose methods cast payload according to that variant. Some methods switch on variant,
 * and the rest assume one payload type outright, so each method must be called on a holder built
 * with the matching constructor. handleRequest covers signal requests and t8_2 generators, and
 * createRequest delegates to fe_2 or ve_2. The listener slots on ld_2, pd_2, ge_2 and we_2 are
 * swapped and cleared under each object's own lock, while pause and resume stop and restart the
 * timer held in m9_2. Failures are reported, pinged, recorded or forwarded, depending on variant.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.security.interfaces.ECPublicKey;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.regex.Matcher;

import ads.util.AdsUtils;
import callbacks.ResultCallback;
import errors.AdErrorParcel;
import services.PauseListener;
import services.ServiceLocator;
import tasks.SignalCompletion;

/**
 * Callback object that dispatches on {@code variant}; the type of {@code payload}
 * depends on the constructor that was used.
 */
public final class TaggedHolder<KeyFormatProtoT extends com.google.android.gms.internal.ads.iq, KeyProtoT extends com.google.android.gms.internal.ads.iq>
    implements DatabaseFunction, ResultCallback, com.google.android.gms.internal.ads.a7_2, com.google.android.gms.internal.ads.l7_2,
    com.google.android.gms.internal.ads.hi, com.google.android.gms.internal.ads.s9_2,
    SignalHandler, PauseListener, AdEventListener,
    com.google.android.gms.internal.ads.vv, com.google.android.gms.internal.ads.qf,
    LoaderFactory,
    ListenerHost {

    /**
     * Decides which interface behaviour is valid. Each switch tests only a few codes and sends
     * every other code to its default branch.
     */
    public final int variant;
    /**
     * Methods cast this without checking, so a call that does not match the constructor throws
     * ClassCastException, unless payload is null.
     */
    public Object payload;

    /**
     * Variant 21 takes the attach case in onEvent and the default DelayedBannerAd branch in
     * onFailure.
     */
    public TaggedHolder(DelayedBannerAd value) {
        variant = 21;
        payload = value;
    }

    public TaggedHolder(AdSession value) {
        variant = 28;
        payload = value;
    }

    public TaggedHolder(ECPublicKey value) {
        variant = 1;
        payload = value;
    }

    public TaggedHolder(AdHandle value) {
        variant = 14;
        payload = value;
    }

    /**
     * Variant 15 records load status in onEvent and onFailure, but only while the
     * RECORD_LOAD_STATUS flag is on.
     */
    public TaggedHolder(LoadStatusTracker value) {
        variant = 15;
        payload = value;
    }

    /**
     * Variant 7 is the byte array that writeParams encodes.
     */
    public TaggedHolder(byte[] value) {
        variant = 7;
        payload = value;
    }

    /**
     * Variant 8 ignores events and passes this string to the error reporter on failure.
     */
    public TaggedHolder(String value) {
        variant = 8;
        payload = value;
    }

    /**
     * Variant 10 is onReady's Context case. The t5_2 constructor's variant 11 reaches onReady's
     * default branch.
     */
    public TaggedHolder(Context value) {
        variant = 10;
        payload = value;
    }

    /**
     * Variant 20 is the shape runOnDatabase expects.
     */
    public TaggedHolder(DbRecord value) {
        variant = 20;
        payload = value;
    }

    /**
     * Variant 6 is the shape writeBundle expects.
     */
    public TaggedHolder(Bundle value) {
        variant = 6;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.ge_2 value) {
        variant = 25;
        payload = value;
    }

    /**
     * Variant 27 reaches the default branches of onEvent and clearListener, both of which expect a
     * we_2.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.we_2 value) {
        variant = 27;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.ld_2 value) {
        variant = 22;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.pd_2 value) {
        variant = 23;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.nf value) {
        variant = 29;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.p2_2 value) {
        variant = 2;
        payload = value;
    }

    /**
     * Variant 3 falls to onResult's default branch, which hands the outcome to this p7_2.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.p7_2 value) {
        variant = 3;
        payload = value;
    }

    /**
     * Variant 9 pings resolved URLs on both events and failures.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.w8_2 value) {
        variant = 9;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.t5_2 value) {
        variant = 11;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.c2_2 value) {
        variant = 4;
        payload = value;
    }

    /**
     * Variant 13 serves pause and resume, which reach m9_2 through the g field of payload.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.mb_2 value) {
        variant = 13;
        payload = value;
    }

    /**
     * Variants 24 and 26 are the two delegates used by createRequest.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.fe_2 value) {
        variant = 24;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.ve_2 value) {
        variant = 26;
        payload = value;
    }


    /**
     * Variant 16 backs the signal-request path in handleRequest.
     */
    public TaggedHolder(SignalRequest value) {
        variant = 16;
        payload = value;
    }

    public TaggedHolder(com.google.android.gms.internal.ads.t8_2 value) {
        variant = 17;
        payload = value;
    }

    /**
     * Variant 18 hands file descriptors to X0 in onEvent and errors to C4 in onFailure.
     */
    public TaggedHolder(com.google.android.gms.internal.ads.q5_2 value) {
        variant = 18;
        payload = value;
    }


    /**
     * Variant 16 starts a SignalRequest at most once and returns its shared future. Every other
     * variant asks the lazily provided SignalGenerator from the t8_2 to generate from request.l.
     */
    @Override
    public AdFuture handleRequest(com.google.android.gms.internal.ads.t5_2 request) {
        switch (variant) {
            case 16:
                SignalRequest signalRequest = (SignalRequest) payload;
                synchronized (signalRequest.lock) {
                    // Only states 1 and 2 may go on. Any other state returns an ii.a_2 wrapping a
                    // RequestException with INVALID_REQUEST instead of throwing.
                    if (signalRequest.state != 1 && signalRequest.state != 2) {
                        RequestException error = new RequestException(com.google.android.gms.internal.ads.gf.INVALID_REQUEST);
                        return new com.google.android.gms.internal.ads.ii.a_2<>(error);
                    }

                    // A request that is already running shares the same future.
                    if (signalRequest.started) {
                        return signalRequest.future;
                    }

                    // The state, started flag and request are all set inside the lock before the
                    // connection opens. A later caller that takes the lock therefore sees started
                    // and gets the same future.
                    signalRequest.state = 2;
                    signalRequest.started = true;
                    signalRequest.request = request;
                    signalRequest.connection.open();

                    // Registers a SignalCompletion for this request through future.a.b, to run on
                    // AdExecutors.background.
                    signalRequest.future.a.b(new SignalCompletion(signalRequest), AdExecutors.background);

                    return signalRequest.future;
                }
            default:
                // Any variant other than 16 lands here and casts payload to t8_2, so the holder
                // must come from the t8_2 constructor.
                return ((SignalGenerator) ((LazyProvider) ((com.google.android.gms.internal.ads.t8_2) payload).f).get()).generate(request.l);
        }
    }

    /**
     * Variant 24 delegates to fe_2.c and any other variant to ve_2.b, so only holders from those
     * two constructors work here.
     */
    @Override
    public AdLoader createRequest(AdLoaderParams request) {
        switch (variant) {
            case 24:
                return ((com.google.android.gms.internal.ads.fe_2) payload).c(request);
            default:
                return ((com.google.android.gms.internal.ads.ve_2) payload).b(request);
        }
    }


    @Override
    public void onOverlay(Object res) {
        // Hands the payload to the AdWebView given as res, so res must be an AdWebView.
        com.google.android.gms.ads.internal.overlay.c_2 receiver = (com.google.android.gms.ads.internal.overlay.c_2) payload;
        ((AdWebView) res).setOverlay(receiver);
    }

    @Override
    public Object runOnDatabase(Object client) {
        // Applies the DbRecord to the database passed in as client. It always returns null, so
        // callers get no result value.
        DbRecord tasks = (DbRecord) payload;
        DatabaseOps.apply((SQLiteDatabase) client, tasks);
        return null;
    }

    @Override
    public void writeBundle(com.google.android.gms.internal.ads.g8_2 writer) throws RemoteException {
        Bundle bundle = (Bundle) payload;
        // Any RemoteException from r5 goes straight to the caller.
        writer.r5(bundle);
    }

    @Override
    public void fillBuilder(com.google.android.gms.internal.ads.lw.a_2 builder) {
        com.google.android.gms.internal.ads.rw response = (com.google.android.gms.internal.ads.rw) payload;
        // When builder.c is set, builder.n() runs first and c is cleared. A later call on the same
        // builder therefore skips n unless c is set again.
        if (builder.c) {
            builder.n();
            builder.c = false;
        }
        com.google.android.gms.internal.ads.lw.D(builder.b, response);
    }

    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        byte[] applicationInfo = (byte[]) payload;
        Object defaults = com.google.android.gms.internal.ads.k7_2.b;

        // Writes a params object holding either the Base64 body or its digest, always followed by
        // bodylength.
        writer.name("params").beginObject();
        // bodyLength counts raw bytes, not Base64 characters. For example, a 9999-byte payload is
        // written in full, while a 10000-byte one yields only bodydigest.
        int bodyLength = applicationInfo.length;
        String base64EncodedBody = Base64.encodeToString(applicationInfo, 0);

        // Large bodies are only reported by their digest.
        if (bodyLength < 10000) {
            writer.name("body").value(base64EncodedBody);
        } else {
            String checksum = HashUtil.digest(base64EncodedBody);
            // If the digest is null, no digest key is written and the object holds only
            // bodylength.
            if (checksum != null) {
                writer.name("bodydigest").value(checksum);
            }
        }

        writer.name("bodylength").value(bodyLength);
        writer.endObject();
    }

    @Override
    public void onReady(Object map) {
        // Variant 10 gives the stored Context to a ContextListener. Every other variant treats
        // payload as a t5_2 and map as a RequestListener.
        switch (variant) {
            case 10:
                ContextListener record = (ContextListener) map;
                Context task = (Context) payload;
                record.onContext(task);
                break;
            default:
                RequestListener input = (RequestListener) map;
                com.google.android.gms.internal.ads.t5_2 response = (com.google.android.gms.internal.ads.t5_2) payload;
                input.onRequest(response);
                break;
        }
    }

    @Override
    public void pause() {
        // Reaches the m9_2 in the g field of the mb_2 payload, so pause and resume only work for
        // variant 13.
        com.google.android.gms.internal.ads.m9_2 receiver = ((com.google.android.gms.internal.ads.mb_2) payload).g;
        synchronized (receiver) {
            // Acts only while receiver.h is false and sets it true at the end, so a second pause
            // before resume changes nothing.
            if (!receiver.h) {
                ScheduledFuture scheduledFuture = receiver.i;
                if (scheduledFuture == null || scheduledFuture.isCancelled()) {
                    // g becomes -1 when there is no live scheduled future. resume only reschedules
                    // when g is positive, so nothing restarts in this case.
                    receiver.g = -1L;
                } else {
                    // Remember the remaining delay so resume() can reschedule it.
                    receiver.i.cancel(true);
                    // For example, f = 5000 and c.a() = 3200 store g = 1800, which resume later
                    // passes to M0.
                    receiver.g = receiver.f - receiver.c.a();
                }
                receiver.h = true;
            }
        }
    }

    @Override
    public void resume() {
        com.google.android.gms.internal.ads.m9_2 receiver = ((com.google.android.gms.internal.ads.mb_2) payload).g;
        synchronized (receiver) {
            // Does nothing unless a pause has set h. h is cleared on the way out so that pause can
            // act again.
            if (!receiver.h) {
                return;
            }
            // M0 is called only when g is positive and the timer i is cancelled. If g is zero or
            // negative, nothing is rescheduled.
            if (receiver.g > 0 && receiver.i.isCancelled()) {
                receiver.M0(receiver.g);
            }
            receiver.h = false;
        }
    }

    @Override
    public void onResult(Object res) {
        // Variant 2 sets p2_2.h to 1 only for a successful OperationResult and ignores other
        // results. Other variants pass the AdOutcome to p7_2.a.
        switch (variant) {
            case 2:
                com.google.android.gms.internal.ads.p2_2 receiver = (com.google.android.gms.internal.ads.p2_2) payload;
                OperationResult response = (OperationResult) res;
                if (response.isSuccessful()) {
                    receiver.h = 1;
                }
                break;
            default:
                com.google.android.gms.internal.ads.p7_2 source = (com.google.android.gms.internal.ads.p7_2) payload;
                AdOutcome outcome = (AdOutcome) res;
                source.a(outcome);
                break;
        }
    }

    @Override
    public void onEvent(Object res) {
        switch (variant) {
            case 8:
                break;
            case 9: {
                String clickUrl = (String) res;
                com.google.android.gms.internal.ads.w8_2 record = (com.google.android.gms.internal.ads.w8_2) payload;
                com.google.android.gms.internal.ads.ze response = record.g;
                // record.h resolves URLs using the clicked value from res, and record.i pings them
                // with mode 2 when p_2.t accepts record.a, otherwise mode 1.
                List<String> urls = record.h
                        .resolveUrls(record.f, response, false, "", clickUrl, response.c);
                com.google.android.gms.ads.internal.util.p_2 utilities = ServiceLocator.instance.utilities;
                record.i.ping(urls,
                        com.google.android.gms.ads.internal.util.p_2.t(((com.google.android.gms.internal.ads.w8_2) payload).a)
                        ? 2 : 1);
                break;
            }
            case 15: {
                AdTransaction request = (AdTransaction) res;
                Flag<Boolean> flag = Flags.RECORD_LOAD_STATUS;
                // With the RECORD_LOAD_STATUS flag off, nothing is recorded.
                if (!ClientRegistry.instance.flags
                        .get(flag)
                        .booleanValue()) {
                    return;
                }
                LoadStatus status = ((LoadStatusTracker) payload).status;
                // Code and time are copied from the response's server info, each under its own
                // LoadStatus lock, so the two are not updated together atomically.
                int code = ((com.google.android.gms.internal.ads.cf) request.response.serverInfo).e;

                synchronized (status.codeLock) {
                    status.code = code;
                }

                LoadStatus status2 = ((LoadStatusTracker) payload).status;
                long time = ((com.google.android.gms.internal.ads.cf) request.response.serverInfo).f;

                synchronized (status2.timeLock) {
                    status2.time = time;
                }
                return;
            }
            case 18: {
                ParcelFileDescriptor source = (ParcelFileDescriptor) res;
                // A RemoteException from X0 is caught and not rethrown; the only other call is
                // AdsUtils.isDebugEnabled().
                try {
                    ((com.google.android.gms.internal.ads.q5_2) payload).X0(source);
                } catch (RemoteException unused) {
                    AdsUtils.isDebugEnabled();
                }
                return;
            }
            case 21:
                ((AttachableListener) res).attach();
                return;
            case 22: {
                AttachableListener response = (AttachableListener) res;
                // Under the ld_2 lock, the old listener is detached before the new one is stored
                // and attached, so this slot never has two attached at once.
                synchronized ((com.google.android.gms.internal.ads.ld_2) payload) {
                    if (((com.google.android.gms.internal.ads.ld_2) payload).i != null) {
                        ((com.google.android.gms.internal.ads.ld_2) payload).i.detach();
                    }

                    ((com.google.android.gms.internal.ads.ld_2) payload).i = response;
                    ((com.google.android.gms.internal.ads.ld_2) payload).i.attach();
                    return;
                }
            }
            case 23: {
                com.google.android.gms.internal.ads.x9_2 response = (com.google.android.gms.internal.ads.x9_2) res;
                // Stores the x9_2 and calls its b() under the pd_2 lock. Unlike variant 22, any
                // previous value is overwritten without a detach call.
                synchronized ((com.google.android.gms.internal.ads.pd_2) payload) {
                    ((com.google.android.gms.internal.ads.pd_2) payload).i = response;
                    ((com.google.android.gms.internal.ads.pd_2) payload).i.b();
                    return;
                }
            }
            case 25:
                attachTrackedListener(res);
                return;
            default:
                // Any code not matched above, including 27, takes the we_2 path, so other payload
                // types throw here.
                attachListenerAndStart(res);
                return;
        }
    }

    // Replaces the current listener, detaching the previous one first.
    private void attachTrackedListener(Object res) {
        com.google.android.gms.internal.ads.e9_2 listener = (com.google.android.gms.internal.ads.e9_2) res;
        synchronized ((com.google.android.gms.internal.ads.ge_2) payload) {
            com.google.android.gms.internal.ads.ge_2 holder = (com.google.android.gms.internal.ads.ge_2) payload;
            if (holder.k != null) {
                holder.k.a();
            }

            holder.k = listener;
            com.google.android.gms.internal.ads.b8_2 receiver = listener.h;
            if (receiver != null) {
                receiver.x(holder);
            }
            holder.h.post(new AttachListenerTask(listener, holder, holder.h));
            listener.b();
        }
    }

    /**
     * Stores and then starts the jb_2 under the we_2 lock. Any earlier listener is overwritten
     * without being notified.
     */
    private void attachListenerAndStart(Object res) {
        com.google.android.gms.internal.ads.jb_2 listener = (com.google.android.gms.internal.ads.jb_2) res;
        synchronized ((com.google.android.gms.internal.ads.we_2) payload) {
            ((com.google.android.gms.internal.ads.we_2) payload).h = listener;
            ((com.google.android.gms.internal.ads.we_2) payload).h.b();
        }
    }

    @Override
    public void clearListener() {
        // Each case nulls its slot under the same lock its attach path uses. The break inside
        // synchronized releases that lock on the way out.
        switch (variant) {
            case 22:
                synchronized ((com.google.android.gms.internal.ads.ld_2) payload) {
                    ((com.google.android.gms.internal.ads.ld_2) payload).i = null;
                    break;
                }
            case 23:
                synchronized ((com.google.android.gms.internal.ads.pd_2) payload) {
                    ((com.google.android.gms.internal.ads.pd_2) payload).i = null;
                    break;
                }
            case 25:
                synchronized ((com.google.android.gms.internal.ads.ge_2) payload) {
                    ((com.google.android.gms.internal.ads.ge_2) payload).k = null;
                    break;
                }
            default:
                synchronized ((com.google.android.gms.internal.ads.we_2) payload) {
                    ((com.google.android.gms.internal.ads.we_2) payload).h = null;
                    break;
                }
        }
    }

    @Override
    public void onFailure(Throwable input) {
        switch (variant) {
            case 8:
                // The string payload goes to the error reporter together with the throwable.
                ServiceLocator.instance.errorReporter
                        .report(input, (String) payload);
                break;
            case 9: {
                com.google.android.gms.internal.ads.w8_2 record = (com.google.android.gms.internal.ads.w8_2) payload;
                com.google.android.gms.internal.ads.ze response = record.g;
                List<String> urls = record.h
                        .resolveUrls(record.f, response, false, "", "failure_click_attok", response.c);
                com.google.android.gms.ads.internal.util.p_2 utilities = ServiceLocator.instance.utilities;
                record.i.ping(urls,
                        com.google.android.gms.ads.internal.util.p_2.t(((com.google.android.gms.internal.ads.w8_2) payload).a)
                        ? 2 : 1);
                break;
            }
            case 15: {
                Flag<Boolean> flag = Flags.RECORD_LOAD_STATUS;
                if (!ClientRegistry.instance.flags
                        .get(flag)
                        .booleanValue()) {
                    return;
                }
                // The error code is parsed out of the exception message.
                String failureMessage = input.getMessage();
                if (failureMessage == null) {
                    return;
                }
                Matcher matcher = LoadStatusTracker.ERROR_CODE_PATTERN
                        .matcher(failureMessage);
                // matches() needs the whole message to fit the pattern. Otherwise the stored code
                // stays unchanged.
                if (!matcher.matches()) {
                    return;
                }
                String codeText = matcher.group(1);
                LoadStatus status = ((LoadStatusTracker) payload).status;
                // Integer.parseInt throws NumberFormatException if the captured text is not a
                // valid int, such as a value above 2147483647.
                int parseInt = Integer.parseInt(codeText);
                synchronized (status.codeLock) {
                    status.code = parseInt;
                }
                break;
            }
            case 18:
                try {
                    com.google.android.gms.internal.ads.q5_2 callback = (com.google.android.gms.internal.ads.q5_2) payload;
                    ErrorInfo info = ErrorMapper.fromThrowable(input);
                    String message = input.getMessage();
                    int mode = StringChecks.mode;
                    // A null or empty message falls back to the mapped ErrorInfo text. The code
                    // always comes from ErrorMapper.
                    String description = (message == null || message.isEmpty()) ? info.message : input.getMessage();
                    // A RemoteException from C4 is caught and not rethrown.
                    callback.C4(new AdErrorParcel(description, info.code));
                } catch (RemoteException unused) {
                    AdsUtils.isDebugEnabled();
                }
                break;
            default: {
                // The default branch assumes a DelayedBannerAd. It maps the throwable using the
                // provider request's status, notifies the listener with a FailureEvent, then calls
                // bl.f with the code, the throwable and a source label.
                ErrorInfo info2 = ErrorMapper.fromThrowableForRequest(input,
                        ((DelayedBannerAd) payload).adProvider.getRequest().status);
                DelayedBannerAd adapter = (DelayedBannerAd) payload;
                adapter.listener.onFailed(new FailureEvent(info2, 0));
                com.google.android.gms.internal.ads.bl.f(info2.code, input, "DelayedBannerAd.onFailure");
                break;
            }
        }
    }

}
