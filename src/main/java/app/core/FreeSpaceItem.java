/*
 * Holds one of three shapes chosen by the constructor, and variant records which one. The first is
 * a keyed default value with a kind code, read back through the FlagSource in FlagRegistry.source.
 * The second is the download-directory free-space views. The third is a Class with a name and a
 * number, which toString prints. updateSpaceView reads the free bytes and the volume size for the
 * download directory and hides the container when either is unknown. Otherwise it shows the
 * formatted free amount, tinted by pickTintColor.
 */
package app.core;

import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;

import app.util.MiscUtils;
import app.util2.MediaHelpers;
import valnonix.apps.vd.R;
import settings.AppSettings;
import storage.StorageUtils;

/**
 * Multi-purpose holder: a typed flag (variant 0), the free-space indicator views (variant 1)
 * or a class/name pair (variant 2).
 */
public class FreeSpaceItem<T> {

    /**
     * The kind codes are 2 for Long, 1 for Boolean and 4 for String. getValue translates them
     * through v_2.a before its switch.
     */
    public static FreeSpaceItem<Long> ofLong(String key, long defaultValue) {
        return new FreeSpaceItem<>(key, defaultValue, 2);
    }

    public static FreeSpaceItem<Boolean> ofBoolean(String key, boolean defaultValue) {
        return new FreeSpaceItem<>(key, defaultValue, 1);
    }

    public static FreeSpaceItem<String> ofString(String key, String defaultValue) {
        return new FreeSpaceItem<>(key, defaultValue, 4);
    }

    /**
     * Throws IllegalStateException when no FlagSource is registered yet, or when the mapped case
     * falls outside 1 to 4.
     */
    public T getValue() {
        FlagSource instance = FlagRegistry.source.get();
        if (instance == null) {
            throw new IllegalStateException("Flag is not initialized.");
        }

        // The switch tests the table entry for kind, not kind itself, so a kind code and its case
        // number need not be equal.
        switch (com.google.android.gms.internal.ads.v_2.a[kind - 1]) {
            case 1:
                return (T) instance.getBoolean((String) target, (Boolean) value);
            case 2:
                return (T) instance.getLong((String) target, (Long) value);
            case 3:
                return (T) instance.getDouble((String) target, (Double) value);
            case 4:
                return (T) instance.getString((String) target, (String) value);
        }

        throw new IllegalStateException();
    }

    /**
     * Meant for the view shape. When space is low it resolves colorError against the amount
     * TextView; otherwise it returns the default text colour that the view constructor saved in
     * kind.
     */
    public int pickTintColor(long amount, long total) {
        return isLowSpace(amount, total)
                ? MiscUtils.resolveViewAttr((TextView) value, R.attr.colorError) : kind;
    }

    // Low when less than a tenth of the total remains.
    public boolean isLowSpace(long amount, long total) {
        // Uses integer division. With total 1000, an amount of 99 is low because 99 < 100. With
        // total 9 the threshold is 0, so no amount counts as low.
        return (amount < (total / 10));
    }

    public void updateSpaceView() {
        final var curPath = AppSettings.getDownloadDirectory();
        final var free = StorageUtils.getFreeBytes(curPath);

        // Stays null if StatFs or its path lookup throws, which hides the indicator below.
        BigInteger total = null;
        try {
            StatFs statFs = new StatFs(StorageUtils.getStatFsPath(curPath));
            // BigInteger keeps block count times block size from overflowing during the multiply.
            // longValue later keeps only the low 64 bits.
            total = BigInteger.valueOf(statFs.getBlockCountLong())
                    .multiply(BigInteger.valueOf(statFs.getBlockSizeLong()));
        } catch (Exception ignored) {
        }

        // If either the free bytes or the total is unknown, the container is hidden rather than
        // showing a partial value.
        if (free == null || total == null) {
            ((View) target).setVisibility(View.GONE);
        } else {
            ((View) target).setVisibility(View.VISIBLE);
            ((TextView) value).setText(MediaHelpers.formatBytes(free.longValue()));
            ((TextView) value).setTextColor(pickTintColor(free.longValue(),
                    total.longValue()));
        }
    }

    @Override
    public String toString() {
        switch (variant) {
            case 2:
                // Prints the name, a colon and kind. For example, name "x" with kind 3 gives
                // "x:3".
                return new StringBuffer().append((String) target).append(":").append(kind).toString();
            default:
                return super.toString();
        }
    }

    public final int variant;
    /**
     * Holds the flag key in variant 0, the emptySpaceContainer view in variant 1 and the name
     * string in variant 2.
     */
    public Object target;
    /**
     * Holds the default value in variant 0, the emptySpaceAmount TextView in variant 1 and the
     * Class in variant 2.
     */
    public T value;
    /**
     * Holds the type code in variant 0, the default text colour in variant 1 and the printed
     * number in variant 2.
     */
    public int kind;

    public FreeSpaceItem(String key, Object value, int kind) {
        variant = 0;
        this.target = key;
        this.value = (T) value;
        this.kind = kind;
    }

    /**
     * The layout must contain emptySpaceContainer with an emptySpaceAmount TextView inside it. If
     * either view is missing, findViewById returns null and the chained calls throw a
     * NullPointerException.
     */
    public FreeSpaceItem(View containerView) {
        variant = 1;
        target = containerView.findViewById(R.id.emptySpaceContainer);
        value = (T) ((TextView) ((View) target).findViewById(R.id.emptySpaceAmount));
        // The default text colour is used whenever space is not low.
        kind = ((TextView) value).getTextColors().getDefaultColor();
    }

    /**
     * Stores a Class in value whatever T is. Only toString uses this shape, and it reads just
     * target and kind.
     */
    public FreeSpaceItem(Class value, String target, int kind) {
        variant = 2;
        this.value = (T) value;
        this.target = target;
        this.kind = kind;
    }

}
