/*
 * Acts as one callback object for many unrelated jobs: each constructor sets a kind code and fills
 * two untyped slots, primary and secondary, with the objects that job needs. Shared interface
 * methods such as B, i, run and toString switch on kind, while single-purpose methods simply cast
 * the slots and assume the matching constructor was used; a mismatched slot type fails with
 * ClassCastException. The jobs include parsing ad size lists, binding SQLite arguments, deleting
 * file trees, sending JSON events to a b8_2 peer, building parameter maps and swapping an engine
 * handle under a lock. Nothing is shared between instances; all state lives in the two slots.
 */
package ads.bridge;

import android.os.Handler;
import android.os.RemoteException;

import androidx.sqlite.db.SupportSQLiteProgram;

import app.core.AdConfig;
import app.core.AdEventListener;
import app.core.AdExecutors;
import app.core.AdLifecycleListener;
import app.core.AdListenerSource;
import app.core.AdLoader;
import app.core.AdRequestProvider;
import app.core.AdResultCallback;
import app.core.CustomRenderer;
import app.core.EngineHandle;
import app.core.EngineResult;
import app.core.FeatureFlags;
import app.core.ListenerPair;
import app.core.LoadResult;
import app.core.LoaderListener;
import app.core.PageLoadListener;
import app.core.ParamReporter;
import app.core.RequestTracker;
import app.core.VideoListener;
import app.core.VideoSizeChangedTask;

import app.gif.GifResourceEncoder;
import app.report.ReportTask;
import app.tasks.CompletionCallback;
import app.tasks.TaskHandle;
import app.tasks.TaskListener;
import ads.size.BannerSize;
import ads.util.AdsUtils;

import com.google.android.gms.internal.ads.b7_2;
import com.google.android.gms.internal.ads.b8_2;
import com.google.android.gms.internal.ads.ba_2;
import com.google.android.gms.internal.ads.cf;
import com.google.android.gms.internal.ads.g3_2;
import com.google.android.gms.internal.ads.gz;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.p2_2;
import com.google.android.gms.internal.ads.p_2;
import com.google.android.gms.internal.ads.pf;
import com.google.android.gms.internal.ads.qu;
import com.google.android.gms.internal.ads.r_2;
import com.google.android.gms.internal.ads.ra_2;
import com.google.android.gms.internal.ads.rf;
import com.google.android.gms.internal.ads.td_2;
import com.google.android.gms.internal.ads.ud_2;
import com.google.android.gms.internal.ads.v3_2;
import com.google.android.gms.internal.ads.v7_2;
import com.google.android.gms.internal.ads.w7_2;
import com.google.android.gms.internal.ads.zd_2;
import com.google.android.gms.internal.ads.ze;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import registry.ListenerRegistry;

public class AdMessenger implements BindableQuery, CompletionCallback, PageLoadListener, com.google.android.gms.ads.mediation.b_2, AdRequestProvider, hi, AdResultCallback, pf {
    /**
     * First payload slot; its runtime type depends on the constructor, for example a Handler for
     * kind 17, a File for kind 20, a map for kinds 1 and 12.
     */
    public Object primary;
    // Selects which of the shared callbacks' behaviours this instance runs.
    public int kind;

    /**
     * Second payload slot, typed per kind like primary; it may be null for kinds 0, 9 and 17.
     */
    public Object secondary;

    /**
     * Kind 13 pairs a renderer with a p_2 for run(), which hands the p_2 to the renderer's
     * delegate.
     */
    public AdMessenger(final CustomRenderer renderer, final p_2 secondary) {
        this.kind = 13;
        this.primary = renderer;
        this.secondary = secondary;
    }

    /**
     * Splits on commas with any surrounding whitespace and maps each token to a BannerSize, in
     * input order. For example "320x50, BANNER" gives [BannerSize(320, 50), BANNER]. Any token
     * that is neither a WxH pair nor a known name throws IllegalArgumentException naming that
     * token.
     */
    public static BannerSize[] parseAdSizes(final String s) {
        final String[] split = s.split("\\s*,\\s*");
        final BannerSize[] array = new BannerSize[split.length];
        for (int i = 0; i < split.length; ++i) {
            final String trim = split[i].trim();
            // Accepts digits or FULL_WIDTH, then x or X, then digits or AUTO_HEIGHT, with optional
            // spaces around the x. For example "FULL_WIDTH x AUTO_HEIGHT" becomes BannerSize(-1,
            // -2).
            if (trim.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$")) {
                final String[] split2 = trim.split("[xX]");
                split2[0] = split2[0].trim();
                split2[1] = split2[1].trim();
                // The regex only checks for digits, so a value too large for an int, such as
                // "99999999999x50", passes the match but fails here in parseInt.
                try {
                    int j;
                    if ("FULL_WIDTH".equals(split2[0])) {
                        j = -1;
                    }
                    else {
                        j = Integer.parseInt(split2[0]);
                    }
                    int intValue;
                    if ("AUTO_HEIGHT".equals(split2[1])) {
                        intValue = -2;
                    }
                    else {
                        intValue = Integer.parseInt(split2[1]);
                    }
                    array[i] = new BannerSize(j, intValue);
                    // A parsed pair skips the named-size checks below.
                    continue;
                }
                catch (NumberFormatException ex) {
                    String concat;
                    if ((concat = trim).length() == 0) {
                        concat = new String("Could not parse XML attribute \"adSize\": ");
                    }
                    else {
                        concat = "Could not parse XML attribute \"adSize\": ".concat(concat);
                    }
                    throw new IllegalArgumentException(concat);
                }
            }
            if ("BANNER".equals(trim)) {
                array[i] = BannerSize.BANNER;
            }
            else if ("LARGE_BANNER".equals(trim)) {
                array[i] = BannerSize.LARGE_BANNER;
            }
            else if ("FULL_BANNER".equals(trim)) {
                array[i] = BannerSize.FULL_BANNER;
            }
            else if ("LEADERBOARD".equals(trim)) {
                array[i] = BannerSize.LEADERBOARD;
            }
            else if ("MEDIUM_RECTANGLE".equals(trim)) {
                array[i] = BannerSize.MEDIUM_RECTANGLE;
            }
            else if ("SMART_BANNER".equals(trim)) {
                array[i] = BannerSize.SMART_BANNER;
            }
            else if ("WIDE_SKYSCRAPER".equals(trim)) {
                array[i] = BannerSize.WIDE_SKYSCRAPER;
            }
            else if ("FLUID".equals(trim)) {
                array[i] = BannerSize.FLUID;
            }
            else {
                // ICON is the last name accepted; anything else reaching here is rejected.
                if (!"ICON".equals(trim)) {
                    String concat2;
                    if ((concat2 = trim).length() == 0) {
                        concat2 = new String("Could not parse XML attribute \"adSize\": ");
                    }
                    else {
                        concat2 = "Could not parse XML attribute \"adSize\": ".concat(concat2);
                    }
                    throw new IllegalArgumentException(concat2);
                }
                array[i] = BannerSize.ICON;
            }
        }
        // String.split drops trailing empty strings, so input made only of separators, such as
        // ",", yields zero tokens and is rejected here. An empty string instead yields one empty
        // token, which fails the name checks inside the loop.
        if (split.length == 0) {
            String concat3;
            if ((concat3 = s).length() == 0) {
                concat3 = new String("Could not parse XML attribute \"adSize\": ");
            }
            else {
                concat3 = "Could not parse XML attribute \"adSize\": ".concat(concat3);
            }
            throw new IllegalArgumentException(concat3);
        }
        return array;
    }

    @Override
    public void B(final Throwable t) {
        switch (this.kind) {
            default: {
                ((LoaderListener)((AdLoader)this.secondary).listener).callback.onRequestFailed((rf)this.primary, t);
                return;
            }
            case 14: {
                try {
                    final b7_2 callback = (b7_2)this.primary;
                    // String.valueOf turns a null message into "null", so the text becomes
                    // "Internal error. null" rather than failing.
                    final String value = String.valueOf(t.getMessage());
                    callback.M((value.length() != 0) ? "Internal error. ".concat(value) : new String("Internal error. "));
                }
                catch (RemoteException ex) {
                    // A RemoteException from the peer is swallowed, so reporting a failure never
                    // throws itself.
                    AdsUtils.isLoggable(6);
                }
                return;
            }
            case 11: {
                return;
            }
            case 8: {
                // The tracker is marked complete before the wrapped hi sees the error, so it is
                // already closed when that callback runs.
                RequestTracker.markComplete((RequestTracker)this.secondary);
                ((hi)this.primary).B(t);
            }
        }
    }

    @Override
    public void unregisterListener(final TaskHandle task) {
        ((ListenerRegistry)this.secondary).listeners.remove((TaskListener)this.primary);
    }

    @Override
    public void b(final String s) {
        try {
            final String value = String.valueOf(((v3_2)this.secondary).a.getClass().getCanonicalName());
            final int n = 31 + value.length() + String.valueOf(s).length();
            new StringBuilder(n);
            AdsUtils.isLoggable(3);
            ((g3_2)this.primary).q4(0, s);
            ((g3_2)this.primary).g0(0);
        }
        catch (RemoteException ex) {
            AdsUtils.isLoggable(6);
        }
    }

    @Override
    public void sendHtmlLoaded(final boolean b) {
        final ra_2 bridge = (ra_2)this.primary;
        final Map map = (Map)this.secondary;
        Objects.requireNonNull(bridge);
        final HashMap hashMap = new HashMap();
        hashMap.put("messageType", "htmlLoaded");
        hashMap.put("id", (String)map.get("id"));
        bridge.b.b("sendMessageToNativeJs", hashMap);
    }

    @Override
    public qu createAdRequest() {
        final w7_2 request = (w7_2)this.primary;
        final AdRequestProvider provider = (AdRequestProvider)this.secondary;
        return new v7_2(request.a, provider.createAdRequest(), request.q, request.r, request, new ud_2(request));
    }

    /**
     * Deletes depth first, so each directory is emptied before its own delete, because File.delete
     * fails on a non-empty directory. If listFiles returns null, the directory is left in place.
     * The result of delete is ignored, so failures go unreported.
     */
    public void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return;
            }
            final int length = listFiles.length;
            int n = 0;
            while (n < length) {
                this.deleteRecursively(listFiles[n]);
                ++n;
            }
        }
        Objects.requireNonNull((GifResourceEncoder)this.secondary);
        file.delete();
    }

    @Override
    public void bindArgs(final SupportSQLiteProgram binder) {
        final Object[] array = (Object[])this.secondary;
        if (array != null) {
            for (int length = array.length, i = 0; i < length; ++i) {
                final Object o = array[i];
                // Bind positions are 1-based.
                final int n = i + 1;
                if (o == null) {
                    binder.bindNull(n);
                }
                else if (o instanceof byte[]) {
                    binder.bindBlob(n, (byte[])o);
                }
                else if (o instanceof Float) {
                    binder.bindDouble(n, ((Float)o).floatValue());
                }
                else if (o instanceof Double) {
                    binder.bindDouble(n, (Double)o);
                }
                else if (o instanceof Long) {
                    binder.bindLong(n, (Long)o);
                }
                else if (o instanceof Integer) {
                    binder.bindLong(n, ((Integer)o).intValue());
                }
                else if (o instanceof Short) {
                    binder.bindLong(n, ((Short)o).shortValue());
                }
                else if (o instanceof Byte) {
                    binder.bindLong(n, ((Byte)o).byteValue());
                }
                else if (o instanceof String) {
                    binder.bindString(n, (String)o);
                }
                else {
                    if (!(o instanceof Boolean)) {
                        // Any other type, such as a Character or a List, stops binding with this
                        // exception; earlier positions stay bound.
                        throw new IllegalArgumentException("Cannot bind " + o + " at index " + n + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                    }
                    long n2;
                    if ((boolean)o) {
                        n2 = 1L;
                    }
                    else {
                        n2 = 0L;
                    }
                    binder.bindLong(n, n2);
                }
            }
        }
    }

    /**
     * Kind 20 target: deletes the whole tree rooted at the File in primary.
     */
    public void deleteCache() {
        this.deleteRecursively((File)this.primary);
    }

    @Override
    public void i(final Object o) {
        switch (this.kind) {
            case 8: {
                final LoadResult result = (LoadResult)o;
                RequestTracker.markComplete((RequestTracker)this.secondary);
                ((hi)this.primary).i(result);
                return;
            }
            default: {
                ((LoaderListener)((AdLoader)this.secondary).listener).callback.onRequestSucceeded((rf)this.primary);
                return;
            }
            case 14: {
                final zd_2 signals = (zd_2)o;
                try {
                    // The three-field V5 call is used only when the feature flag is on and td_2's
                    // f.c is at least the configured threshold. Otherwise the two-field K1 call is
                    // made. A null signals object sends nulls instead of failing.
                    if (AdConfig.instance.flags.get(FeatureFlags.EXTENDED_SIGNALS_ENABLED) && ((td_2)this.secondary).f.c >= AdConfig.instance.flags.get(FeatureFlags.EXTENDED_SIGNALS_THRESHOLD)) {
                        if (signals == null) {
                            ((b7_2)this.primary).V5(null, null, null);
                        }
                        else {
                            ((b7_2)this.primary).V5(signals.a, signals.b, signals.c);
                        }
                    }
                    else if (signals == null) {
                        ((b7_2)this.primary).K1(null, null);
                    }
                    else {
                        ((b7_2)this.primary).K1(signals.a, signals.b);
                    }
                }
                catch (RemoteException ex) {
                    // A RemoteException from the b7_2 is swallowed so the success path never
                    // throws.
                    AdsUtils.isLoggable(6);
                }
                return;
            }
            case 11: {
                ((b8_2)o).M((ze)this.primary, (cf)this.secondary);
            }
        }
    }

    /**
     * Adds the cf's b value under "gqi" to the map in primary and returns this for chaining; only
     * kinds 1 and 12 hold a map there.
     */
    public AdMessenger withGqi(final cf info) {
        ((Map)this.primary).put("gqi", info.b);
        return this;
    }

    /**
     * Kind 17: posts the size change to the stored Handler only when a VideoListener exists. The
     * constructor keeps a handler exactly when the listener is non-null, so a non-null listener
     * means the post target exists.
     */
    public void postScreenUpdate(final int n, final int n2, final int n3, final float n4) {
        if ((VideoListener)this.secondary != null) {
            ((Handler)this.primary).post(new VideoSizeChangedTask(this, n, n2, n3, n4));
        }
    }

    /**
     * Kind 5: sends an onSizeChanged event whose payload has x, y, width and height keys.
     */
    public void notifySizeChanged(final int i, final int j, final int k, final int l) {
        try {
            ((b8_2)this.secondary).p("onSizeChanged", new JSONObject().put("x", i).put("y", j).put("width", k).put("height", l));
        }
        catch (JSONException ex) {
            AdsUtils.isLoggable(6);
        }
    }

    /**
     * JSONObject.put rejects NaN or infinite numbers, so a non-finite density lands in the catch
     * and no onScreenInfoChanged event is sent.
     */
    public void notifyScreenInfoChanged(final int i, final int j, final int k, final int l, final float n, final int m) {
        try {
            ((b8_2)this.secondary).p("onScreenInfoChanged", new JSONObject().put("width", i).put("height", j).put("maxSizeWidth", k).put("maxSizeHeight", l).put("density", n).put("rotation", m));
        }
        catch (JSONException ex) {
            AdsUtils.isLoggable(6);
        }
    }

    /**
     * Kind 12: copies the reporter's baseParams into this instance's map, overwriting keys already
     * set, and returns this.
     */
    public AdMessenger putAllParams() {
        ((Map)this.primary).putAll(((ParamReporter)this.secondary).baseParams);
        return this;
    }

    /**
     * Kind 12: queues a ReportTask for this instance on the reporter's executor, so parameters
     * should be set before this call.
     */
    public void runOnExecutor() {
        ((ParamReporter)this.secondary).executor.execute(new ReportTask(this));
    }

    @Override
    public void p(final Object o) {
        final EngineResult result = (EngineResult)o;
        synchronized (((p2_2)this.secondary).a) {
            ((p2_2)this.secondary).h = 0;
            if (((p2_2)this.secondary).g != null) {
                final EngineHandle replacement = (EngineHandle)this.primary;
                final EngineHandle current = ((p2_2)this.secondary).g;
                if (replacement != current) {
                    AdsUtils.isDebugEnabled();
                    ((p2_2)this.secondary).g.release();
                }
            }
            ((p2_2)this.secondary).g = (EngineHandle)this.primary;
        }
    }

    @Override
    public String getDescription() {
        return (String)this.primary;
    }

    /**
     * Wraps the source in a single-element set paired with the default executor.
     */
    public Set<ListenerPair<AdLifecycleListener>> getLifecycleListeners(final AdListenerSource source) {
        return Collections.singleton(new ListenerPair<AdLifecycleListener>(source, AdExecutors.DEFAULT));
    }

    @Override
    public void run() {
        if (this.kind == 20) {
            // Kind 20: delete the file tree at primary, children first.
            deleteCache();
            return;
        }
        try {
            ((r_2)((CustomRenderer)this.primary).delegate).S3((p_2)this.secondary);
        }
        catch (Throwable thrown) {
            // Any Throwable from S3, checked or not, propagates unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    public Set<ListenerPair<AdEventListener>> getEventListeners(final AdListenerSource source) {
        return Collections.singleton(new ListenerPair<AdEventListener>(source, AdExecutors.DEFAULT));
    }

    public String toString() {
        // Kind 19 returns the cached description, which may be null; other kinds use Object's
        // default.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 19: {
                return (String)this.primary;
            }
        }
    }

    /**
     * Kind 5: sends an onError event whose action is the string in primary. If no b8_2 is held,
     * the JSON is built but nothing is sent.
     */
    public void notifyError(final String s) {
        try {
            final JSONObject put = new JSONObject().put("message", s).put("action", (String)this.primary);
            final Object o = this.secondary;
            if ((b8_2)o != null) {
                ((b8_2)o).p("onError", put);
            }
        }
        catch (JSONException ex) {
            AdsUtils.isLoggable(6);
        }
    }

    /**
     * Kind 5: sends an onStateChanged event with a single "state" key.
     */
    public void notifyStateChanged(final String s) {
        try {
            ((b8_2)this.secondary).p("onStateChanged", new JSONObject().put("state", s));
        }
        catch (JSONException ex) {
            AdsUtils.isLoggable(6);
        }
    }

    /**
     * Puts one string pair into the primary map and returns this; a repeated key overwrites the
     * earlier value.
     */
    public AdMessenger withParam(final String s, final String s2) {
        ((Map)this.primary).put(s, s2);
        return this;
    }

    public AdMessenger(final w7_2 primary, final AdRequestProvider secondary) {
        this.kind = 7;
        this.primary = primary;
        this.secondary = secondary;
    }

    public AdMessenger(final ra_2 primary, final Map secondary) {
        this.kind = 10;
        this.primary = primary;
        this.secondary = secondary;
    }

    public AdMessenger(final ListenerRegistry secondary, final TaskListener primary) {
        this.kind = 2;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 1: an empty concurrent map for withParam and withGqi, plus a counter starting at 0.
     */
    public AdMessenger() {
        this.kind = 1;
        this.primary = new ConcurrentHashMap();
        this.secondary = new AtomicInteger(0);
    }

    /**
     * Kind 17: a non-null listener requires a handler, while a null listener discards the handler
     * so postScreenUpdate does nothing.
     */
    public AdMessenger(Handler handler, final VideoListener secondary) {
        this.kind = 17;
        if (secondary != null) {
            Objects.requireNonNull(handler);
        }
        else {
            handler = null;
        }
        this.primary = handler;
        this.secondary = secondary;
    }

    public AdMessenger(final RequestTracker secondary, final hi primary) {
        this.kind = 8;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 12: gets its own fresh concurrent map, filled later by putAllParams, withParam or
     * withGqi.
     */
    public AdMessenger(final ParamReporter secondary) {
        this.kind = 12;
        this.secondary = secondary;
        this.primary = new ConcurrentHashMap();
    }

    public AdMessenger(final AdLoader secondary, final rf primary) {
        this.kind = 15;
        this.secondary = secondary;
        this.primary = primary;
    }

    public AdMessenger(final p2_2 secondary, final EngineHandle primary) {
        this.kind = 3;
        this.secondary = secondary;
        this.primary = primary;
    }

    public AdMessenger(final v3_2 secondary, final g3_2 primary) {
        this.kind = 4;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 5 with an empty action string.
     */
    public AdMessenger(final b8_2 messenger) {
        this(messenger, "");
    }

    /**
     * Kind 9 with no b8_2 peer.
     */
    public AdMessenger(final ba_2 bridge) {
        this(bridge, null);
    }

    public AdMessenger(final td_2 secondary, final b7_2 primary) {
        this.kind = 14;
        this.secondary = secondary;
        this.primary = primary;
    }

    public AdMessenger(final ze primary, final cf secondary) {
        this.kind = 11;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 19: reads the description once, here; a RemoteException leaves it null for
     * getDescription and toString.
     */
    public AdMessenger(final gz secondary) {
        this.kind = 19;
        this.secondary = secondary;
        String description = null;
        try {
            description = secondary.getDescription();
        }
        catch (RemoteException ex) {
            AdsUtils.isLoggable(6);
        }
        this.primary = description;
    }

    public AdMessenger(final b8_2 secondary, final String primary) {
        this.kind = 5;
        this.secondary = secondary;
        this.primary = primary;
    }

    public AdMessenger(final ba_2 primary, final b8_2 secondary) {
        this.kind = 9;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 20 with a default GifResourceEncoder(2).
     */
    public AdMessenger(final File file) {
        this(file, new GifResourceEncoder(2));
    }

    public AdMessenger(final File primary, final GifResourceEncoder secondary) {
        this.kind = 20;
        this.primary = primary;
        this.secondary = secondary;
    }

    public AdMessenger(final String primary, final Object[] secondary) {
        this.kind = 0;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Only kind 20 is kept, with the string used as a file path. Every other value becomes kind 0
     * with the string as primary and no bind arguments; for example ("q", 7) builds kind 0, not
     * kind 7.
     */
    public AdMessenger(final String primary, final int kind) {
        this.kind = kind;
        if (kind != 20) {
            this.kind = 0;
            this.primary = primary;
            this.secondary = null;
        }
        else {
            this.primary = new File(primary);
            this.secondary = new GifResourceEncoder(2);
        }
    }

    // Rethrows checked exceptions from the remote call without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // it is; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
