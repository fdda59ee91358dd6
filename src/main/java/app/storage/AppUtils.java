/*
 * Static helpers for unrelated needs: turning UUIDs into 16 big-endian bytes and back, reading
 * mailto links, checking whether an activity is still usable, filling MediaFormat and
 * ContentValues, tinting submenu icons, and small float math. They keep no state and work only on
 * their arguments.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.net.MailTo;
import android.view.Menu;
import android.view.MenuItem;

import app.core.UtilityContract;

import app.ui.ColorUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

public class AppUtils implements UtilityContract {

    public static UUID uuidFromBytes(byte[] bytes) {
        // Reads the first 16 bytes as two big-endian longs. Fewer than 16 bytes throws
        // BufferUnderflowException, and extra bytes are ignored.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(ByteOrder.BIG_ENDIAN);
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }

    public static byte[] uuidToBytes(UUID uuid) {
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] result = new byte[16];
        for (int i = 0; i < 8; i++) {
            // Byte 0 takes the top 8 bits of msb (shift 56) and byte 7 the lowest 8 (shift 0), the
            // order uuidFromBytes reads back.
            result[i] = (byte) (msb >>> 8 * (7 - i));
        }
        for (int i = 8; i < 16; i++) {
            // Here 8*(7-i) is negative, but Java masks a long shift count to its low six bits. So
            // i = 8 shifts by 56 and i = 15 by 0, which writes lsb in big-endian order.
            result[i] = (byte) (lsb >>> 8 * (7 - i));
        }
        return result;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static String mailtoAddress(String encoded) {
        String to = "";
        try {
            // A parse failure or a missing recipient yields an empty string rather than null.
            MailTo mailTo = MailTo.parse(encoded);
            to = mailTo.getTo();
            if (null == to) {
                to = "";
            }
        } catch (Exception ignored) {
        }
        return to;
    }

    public static String[] mailtoHeaderValues(String encoded, String headerName) {
        try {
            MailTo mailTo = MailTo.parse(encoded);
            String headerVal = mailTo.getHeaders().get(headerName);
            if (null != headerVal) {
                // A header holding several values separated by ';' gives one array entry per
                // value; a missing header or a parse failure gives an empty array.
                return headerVal.split(";");
            }
        } catch (Exception ignored) {
        }
        return new String[0];
    }

    public static boolean isActivityDead(Activity activity) {
        // Null counts as dead, so callers may pass an activity that may be missing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityDead(activity);
    }

    public static boolean isReferenceAlive(WeakReference<Activity> ref) {
        // A cleared reference yields null, which counts as dead.
        return isActivityAlive(ref.get());
    }

    public static void setIntegerIfSet(MediaFormat format, String name, int value) {
        // -1 is skipped, so the format keeps whatever it already had for that key.
        if (value != -1) {
            format.setInteger(name, value);
        }
    }

    public static ContentValues toContentValues(model.StreamInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("contentType", info.type);
        values.put("codecs", info.codecs);
        values.put("width", info.width);
        values.put("height", info.height);
        values.put("frameRate", info.frameRate);
        values.put("bandwidth", info.bandwidth);
        values.put("mediaUrl", info.url);
        return values;
    }

    public static void setCodecSpecificData(MediaFormat format, List<byte[]> csds) {
        for (int i = 0; i < csds.size(); i++) {
            // Keys follow list position: the first buffer becomes csd-0 and the second csd-1.
            String name = "csd-" + i;
            format.setByteBuffer(name, ByteBuffer.wrap(csds.get(i)));
        }
    }

    public static void tintMenuIcons(Menu parent, int tintColor) {
        for (int i = 0; i < parent.size(); i++) {
            // Only icons inside submenus are tinted; top-level item icons keep their color.
            if (parent.getItem(i).hasSubMenu()) {
                Menu sub = parent.getItem(i).getSubMenu();
                for (int n = 0; n < sub.size(); n++) {
                    MenuItem item = sub.getItem(n);
                    Drawable icon = item.getIcon();
                    if (icon != null) {
                        icon = ColorUtils.applyTint(icon, tintColor);
                        item.setIcon(icon);
                    }
                }
            }
        }
    }

    public static float lerp(float v0, float v1, float t) {
        // t = 0 gives v0 and t = 1 gives v1; for example, v0 10, v1 20 and t 0.25 give 12.5.
        return (1 - t) * v0 + t * v1;
    }

    public static float applyScale(int scaleType, float amount, int widthScale, int heightScale) {
        // -Float.MAX_VALUE is passed through unchanged and is also the result for an unknown scale
        // type. Type 0 multiplies by heightScale, 1 by widthScale, and 2 keeps the amount; for
        // example, 0.5 with type 0 and heightScale 200 gives 100.
        if (amount == -Float.MAX_VALUE) {
            return amount;
        }
        switch (scaleType) {
            case 0:
                return amount * heightScale;
            case 1:
                return amount * widthScale;
            case 2:
                return amount;
            default:
                return -Float.MAX_VALUE;
        }
    }
}
