package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.core.AppContext;
import settings.AppSettings;
import units.ByteUnit;
import valnonix.apps.libcommon.mediaplayer.activity.VideoPlayerActivity;

/**
 * Helpers the media, download and list code share: null-safe equality, byte sizes for display,
 * the battery rule for downloads, and opening the app's own video player.
 */
public final class MediaHelpers {
    public static final String EXTRA_TITLE = "title";

    private MediaHelpers() {
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashCodeNullSafe(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * Each element as a string, in order; nulls are left out.
     */
    public static List<String> toStringList(List<Object> values) {
        List<String> result = new ArrayList<>(values.size());
        for (Object value : values) {
            if (value != null) {
                result.add(value.toString());
            }
        }
        return result;
    }

    /**
     * The largest unit in which the size is at least 1, bytes for sizes under 1 KB.
     */
    public static ByteUnit unitFor(long bytes) {
        ByteUnit[] units = ByteUnit.values();
        for (int i = units.length - 1; i > 0; i--) {
            if (bytes >= units[i].factor) {
                return units[i];
            }
        }
        return ByteUnit.BYTE;
    }

    /**
     * The size as a number of units, without the unit symbol: one decimal when decimals is set
     * and the unit is larger than a byte, else a whole number.
     */
    public static String formatSize(long bytes, ByteUnit unit, boolean decimals) {
        if (decimals && unit != ByteUnit.BYTE) {
            return String.format(Locale.getDefault(), "%.1f", (double) bytes / unit.factor);
        }
        return String.format(Locale.getDefault(), "%d", bytes / unit.factor);
    }

    /**
     * The size with one decimal in the largest fitting unit and its symbol, e.g. "1.5 GB".
     */
    public static String formatBytes(long bytes) {
        ByteUnit unit = unitFor(bytes);
        return formatSize(bytes, unit, true) + " " + unit.unit;
    }

    /**
     * The battery level in percent, or -1 when the system does not report it.
     */
    public static int getBatteryLevel() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static boolean isCharging() {
        Intent battery = batteryStatus();
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static Intent batteryStatus() {
        Context context = AppContext.context;
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * True when the battery level is below the downloadBatteryThreshold setting (percent).
     */
    public static boolean isBatteryLow() {
        int threshold = Integer.parseInt(AppSettings.store.getString("downloadBatteryThreshold", AppSettings.batteryThresholdDefault));
        int level = getBatteryLevel();
        return level >= 0 && level < threshold;
    }

    /**
     * Downloads wait while the battery is low and the device is not charging.
     */
    public static boolean shouldPauseDownload() {
        return isBatteryLow() && !isCharging();
    }

    /**
     * Plays the file in the app's own player. A null mimeType lets the player tell the type from
     * the file; title is what the player shows.
     */
    public static void openVideoPlayer(Activity activity, File file, String mimeType, String title) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        Uri uri = Uri.fromFile(file);
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}
