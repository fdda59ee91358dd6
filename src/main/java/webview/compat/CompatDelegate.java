/*
 * Wraps one delegate object that each method casts to the type it needs: a cancel token, a state
 * map, a Context, an ad view, Resources, a JSON object and others. Which methods may be called
 * depends on the constructor used; calling a method meant for another delegate type throws
 * ClassCastException. The class also acts as a bitmap transcoder and as several ad callbacks,
 * passing each call to the matching delegate.
 */
package webview.compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.Resource;

import adcore.AdEvent;
import adcore.AdEventSink;
import adcore.AdHandler;
import adcore.OverlayListener;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.b8_2;
import com.google.android.gms.internal.ads.p7_2;

import app.cancel.CancelToken;
import cancel.CanceledException;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import callback.DelegateCallback;

import dynamic.ObjectWrapper;

import com.bumptech.glide.load.Options;

import nativead.NativeAdHolder;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import ads.util.AdsUtils;

import mediatype.MediaType;

import state.StateStore;
import valnonix.apps.vd.R;

import java.util.List;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.json.JSONObject;

public class CompatDelegate implements ResourceTranscoder<Bitmap, BitmapDrawable>, DelegateCallback, AdEventSink, OverlayListener, AdHandler {
    /**
     * Set by each constructor; its runtime type decides which methods work.
     */
    public Object delegate;
    // The state map of the flags-11 instance under the names its readers use.
    public Object map;
    public Object values;
    public Object flags;

    /**
     * Throws CanceledException exactly when the delegate is a cancel token that has been canceled;
     * otherwise it returns.
     */
    public void ensureNotReady() {
        if (!isReady()) {
            return;
        }
        if (!((CancelToken) delegate).isCanceled()) {
            return;
        }
        throw new CanceledException();
    }

    public boolean isReady() {
        return delegate != null && ((CancelToken) delegate).isCanceled();
    }

    public CompatDelegate(CancelToken delegate) {
        this.delegate = delegate;
    }

    public static CompatDelegate instance;

    /**
     * Flags 11 builds an ArrayMap of capacity 128 and any other value a SparseArray; map, values
     * and flags all alias that one object.
     */
    public CompatDelegate(int flags) {
        switch (flags) {
            case 11:
                delegate = new ArrayMap<>(128);
                break;
            default:
                delegate = new SparseArray();
        }
        this.map = delegate;
        this.values = delegate;
        this.flags = delegate;
    }

    /**
     * Created on the first call as a StateStore and reused afterwards.
     */
    public static CompatDelegate getInstance() {
        if (instance == null) {
            instance = new StateStore();
        }

        return instance;
    }

    /**
     * Each key is passed to hasEntry, which needs the ArrayMap made for flags 11.
     */
    public void checkEntries(String s1, List<String> keys) {
        for (String key : keys) {
            hasEntry(key);
        }
    }

    public boolean hasEntry(String key) {
        // A key mapped to null counts as absent.
        return ((ArrayMap) delegate).get(key) != null;
    }

    /**
     * Removes as it reads, so a key can be taken only once; a second take, or a key never stored,
     * throws.
     */
    public <ValueType> ValueType takeRequired(String key) {
        ValueType entry = (ValueType) ((ArrayMap) delegate).remove(key);
        if (entry == null) {
            throw new RuntimeException("Missing entry for key: " + key);
        }

        return entry;
    }

    /**
     * Thresholds are strict and division truncates below the megabit step: 1572864 gives 1.50 with
     * mbpsUnit, 3000 gives 2 with kbpsUnit, and exactly 1024 gives 1024 with bpsUnit. Needs a
     * Context delegate.
     */
    public String formatBitrate(int br) {
        if (br > 1024 * 1024) {
            return String.format("%.2f %s", br / 1048576f, getStringRes(R.string.mbpsUnit));
        }

        if (br > 1024) {
            return String.format("%d %s", br / 1024, getStringRes(R.string.kbpsUnit));
        }

        return String.format("%d %s", br, getStringRes(R.string.bpsUnit));
    }

    public String getStringRes(int id) {
        return ((Context) delegate).getString(id);
    }

    /**
     * Needs a UnifiedNativeAdView delegate; a null scale type does nothing, and a RemoteException
     * from the view is caught rather than thrown.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) delegate;
        if (scaleType == null) {
            return;
        }

        try {
            adView.b.U5(new ObjectWrapper<>(scaleType));
        } catch (RemoteException e) {
            AdsUtils.isLoggable(6);
        }
    }

    public CompatDelegate(UnifiedNativeAdView delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(Context delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(WebSettingsBoundaryInterface delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(p7_2 delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(com.google.android.gms.ads.internal.overlay.a_2 delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(AbstractAdViewAdapter delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(NativeAdHolder delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(Resources delegate) {
        this.delegate = delegate;
    }

    public CompatDelegate(JSONObject delegate) {
        this.delegate = delegate;
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> result, Options options) {
        // Needs a Resources delegate; Glide's lazy resource wraps the bitmap resource as a
        // drawable.
        return LazyBitmapDrawableResource.obtain((Resources) delegate, result);
    }

    @Override
    public void notifyVisibility(boolean visible) {
        // Does nothing when the delegate's webview field is null.
        b8_2 webview = ((com.google.android.gms.ads.internal.overlay.a_2) delegate).f;
        if (webview != null) {
            webview.j0();
        }
    }

    @Override
    public void forwardEvent(AdEvent event) {
        ((p7_2) delegate).c(event);
    }


    public MediaType getMediaType() {
        // A missing media_type reads as -1 and, like any value other than 0 or 1, maps to UNKNOWN.
        switch (((JSONObject) delegate).optInt("media_type", -1)) {
            case 0:
                return MediaType.DISPLAY;
            case 1:
                return MediaType.VIDEO;
            default:
                return MediaType.UNKNOWN;
        }
    }

    public String getScriptLanguage() {
        // Only DISPLAY yields null; VIDEO and UNKNOWN both give javascript.
        switch (getMediaType()) {
            case DISPLAY:
                return null;
            default:
                return "javascript";
        }
    }
}
