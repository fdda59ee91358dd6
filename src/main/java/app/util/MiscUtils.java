/*
 * Static helpers with no state other than the lazily built decimalFormat. They snap slider
 * positions to steps, do colour maths on theme attributes, and parse MIME major types. They also
 * convert between Date and seconds since 1904 and read big-endian integers and fixed-point numbers
 * from ByteBuffers. The ByteBuffer readers consume bytes from the buffer's current position, so
 * successive calls walk through the data in order.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import app.core.ResolvedSlotSize;

import com.google.android.gms.internal.ads.bf;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import color.ColorMath;
import size.SlotSize;
import app.theme.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;

public class MiscUtils {
     /**
      * Created on first use by snapToNearestStep and reused by later calls.
      */
     public static DecimalFormat decimalFormat;

  public static float snapToNearestStep(View view, float step, float pos) {
    if (decimalFormat == null) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        // Forces '.' as the separator so Float.parseFloat can always read the formatted text.
        symbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.##", symbols);
    }
    DecimalFormat format = decimalFormat;

    // first normalize to 0..1, then clamp to nearest fixed step
    float snapped = Math.round(Float.parseFloat(format.format((pos - view.getLeft()) / view.getWidth())) / step) * step;
    // then denormalize
    return Float.parseFloat(format.format(((Integer) view.getTag()).intValue() - (1.0F - snapped)));
  }

  public static long dateToMacTime(Date d)
  {
    // Millisecond precision is dropped by the integer division. Date(0) gives 2082844800.
    return MAGIC_TIMESTAMP + (d.getTime() / 1000);
  }

  /**
   * Convert time stamp time (1/1/1904 based) to a java Date.
   *
   * @param timestamp1904 seconds since 1/1/1904 (prior to unix's 1/1/1970)
   * @return the matching Date
   */
  public static Date macTimeToDate(long timestamp1904)
  {
    return new Date((timestamp1904 - MAGIC_TIMESTAMP) * 1000);
  }

  /**
   * The product is computed in int arithmetic: 24107 days × 86400 = 2082844800, which is still
   * below Integer.MAX_VALUE.
   */
  private static final long MAGIC_TIMESTAMP = (66 * 365 + 17) * 24 * 60 * 60;
  // (66 years, 17 leaps) * 365 days * hours * secs

  public static int resolveAttrValue(Context context, int attr, int defaultValue) {
    TypedValue typedValue = ThemeUtils.resolveAttribute(context, attr);
    // Returns the raw data field of the resolved TypedValue, or defaultValue when the attribute
    // doesn't resolve.
    return typedValue != null ? typedValue.data : defaultValue;
  }

  public static int resolveViewAttr(View view, int attr) {
    return ThemeUtils.resolveOrThrow(view.getContext(), attr,
      view.getClass().getCanonicalName());
  }

  public static boolean isLightColor(int color) {
    // The value 0 returns false at once. Alpha is never read.
    if (color != 0) {
      ThreadLocal cache = ColorMath.TEMP_ARRAY;
      // A per-thread scratch array from ColorMath, reused across calls so none is allocated each
      // time.
      double[] xyz = (double[]) cache.get();
      if (xyz == null) {
        xyz = new double[3];
        cache.set(xyz);
      }
      int red = Color.red(color);
      int green = Color.green(color);
      int blue = Color.blue(color);
      if (xyz.length != 3) {
        throw new IllegalArgumentException("outXyz must have a length of 3.");
      }
      // sRGB to linear components, then to CIE XYZ; Y is the relative luminance
      double sr = red / 255.0;
      sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
      double sg = green / 255.0;
      sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
      double sb = blue / 255.0;
      sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
      xyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0;
      xyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0;
      xyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0;
      // Only Y is used. White gives 100 and counts as light. Grey 128 gives about 21.6 and does
      // not.
      if (xyz[1] / 100.0 > 0.5) {
        return true;
      }
    }
    return false;
  }

  public static int applyAlphaToColor(int backgroundColor, int foregroundColor,
                                    float alpha) {
    // Scales the foreground's own alpha before compositing: alpha 255 with a factor of 0.5 becomes
    // Math.round(127.5) = 128.
    return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(foregroundColor, Math.round(
      Color.alpha(foregroundColor) * alpha)), backgroundColor);
  }

    public static ResolvedSlotSize buildColorPalette(Context context,
                                                 List<bf> colors) {
        List<SlotSize> swatches = new ArrayList<>();
        for (bf pair : colors) {
            // Entries with c set become SlotSize.FLEXIBLE; every other entry becomes a SlotSize
            // built from a and b.
            if (pair.c) {
                swatches.add(SlotSize.FLEXIBLE);
            } else {
                swatches.add(new SlotSize(pair.a, pair.b));
            }
        }
        return new ResolvedSlotSize(context, swatches
          .toArray(new SlotSize[swatches.size()]));
    }

  public static boolean isAudioMime(String mime) {
    return "audio".equals(getMimeMajorType(mime));
  }

  public static boolean isVideoMime(String mime) {
    return "video".equals(getMimeMajorType(mime));
  }

  public static String getMimeMajorType(String mime) {
    if (mime == null) {
      return null;
    } else {
      int slash = mime.indexOf('/');
      // A string with no slash, such as "audio", throws, while null returns null. So
      // isAudioMime(null) and isVideoMime(null) are false, but isAudioMime("audio") throws.
      if (slash == -1) {
        throw new IllegalArgumentException(mime.length() != 0 ? "Invalid mime type: ".concat
          (mime) : new String("Invalid mime type: "));
      } else {
        return mime.substring(0, slash);
      }
    }
  }

  public static long readUInt32(ByteBuffer buffer) {
    long l1 = (long) buffer.getInt();
    if (l1 < 0L) {
      // Reinterprets the signed value as unsigned: bytes FF FF FF FF read as -1 and become
      // 4294967295.
      l1 += 4294967296L;
    }
    return l1;
  }

  public static Date macTimeToDateOffset(long macTime) {
    long unixSeconds = macTime - MAGIC_TIMESTAMP;
    //the mac timestamp is different than the regular timestamp on linux by 2082844800
    return new Date(unixSeconds * 1000L);
  }

  public static int readUInt16(ByteBuffer byteBuffer) {
    byte high = byteBuffer.get();
    // Reads two bytes high first, whatever the buffer's byte order. The bytes 0x01 and 0xFF give
    // 256 + 255 = 511.
    int result = 0 + ((high < 0 ? 256 + high : high) << 8);
    byte low = byteBuffer.get();
    return result + (low < 0 ? 256 + low : low);
  }

  public static long readUInt64(ByteBuffer buffer) {
    long l = (readUInt32(buffer) << 32) + 0;
    // The shifted high word is negative exactly when that word is at least 2^31, because the
    // result would no longer fit in a signed long.
    if (l < 0) {
      throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
    } else {
      return readUInt32(buffer) + l;
    }
  }

  public static bf toFormatInfo(
    ResolvedSlotSize palette) {
    if (palette.flexible) {
      return new bf(-3, 0, true);
    } else {
      return new bf(palette.width, palette.height, false);
    }
  }

  public static double readFixed16_16(final ByteBuffer buffer) {
    byte[] b = new byte[4];
    buffer.get(b);
    // The bytes are joined big-endian into a signed int. 00 01 80 00 gives 98304, and 98304/65536
    // = 1.5.
    int raw = (b[0] << 24) & 0xFFFFFF00  | (b[1] << 16) & 0xFF0000 | (b[2] << 8) & 0xFF00   | (b[3]) & 0xFF;
    return (double) raw / 65536;
  }

  public static double readFixed2_30(final ByteBuffer buffer) {
    byte[] b = new byte[4];
    buffer.get(b);
    int raw = (b[0] << 24) & 0xFFFFFF00  | (b[1] << 16) & 0xFF0000 | (b[2] << 8) & 0xFF00   | (b[3]) & 0xFF;
    // Two integer bits and 30 fraction bits: 0x40000000 gives 1.0.
    return (double) raw / (1 << 30);
  }

  public static float clampStepValue(float value, int max, float step) {
    if (value < 0.0F) {
      value = 0.0F;
    }
    float limit = max;
    if (value > limit) {
      value = limit;
    }
    // Clamps to the range 0..max first. The value is returned only when it is an exact multiple of
    // step; otherwise step itself is returned. So 5 with step 2 gives 2.
    return value % step == 0.0F ? value : step;
  }

  /**
   * A colour attribute of the view's theme.
   */
  public static int resolveColor(View view, int attr) {
    return MaterialColors.getColor(view.getContext(), attr, view.getClass().getCanonicalName());
  }
}
