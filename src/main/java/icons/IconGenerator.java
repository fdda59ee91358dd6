package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

/**
 * Draws letter tiles: a rounded square with a short centred text, used as the default icon of
 * bookmarks and suggestions and as the tab count icon of the toolbar.
 */
public final class IconGenerator {
    public static final int[] COLORS = {
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5, 0xFF039BE5,
            0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFC0CA33, 0xFFFDD835, 0xFFFFB300,
            0xFFFB8C00, 0xFFF4511E, 0xFF6D4C41, 0xFF757575, 0xFF546E7A};

    /**
     * The upper-case first letter or digit of the title, else of the URL's host, else '?'.
     */
    public static char firstLetter(String title, String url) {
        char c = firstLetterOrDigit(title);
        if (c == 0 && url != null) {
            String host = Uri.parse(url).getHost();
            c = firstLetterOrDigit(host != null ? (host.startsWith("www.") ? host.substring(4) : host) : url);
        }
        return c == 0 ? '?' : Character.toUpperCase(c);
    }

    public static char firstLetterOrDigit(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    return c;
                }
            }
        }
        return 0;
    }

    /**
     * The same letter always gets the same colour.
     */
    public static int colorFor(char c) {
        return COLORS[Character.toUpperCase(c) % COLORS.length];
    }

    /**
     * A size x size bitmap with a rounded square inset by padding: filled with color when
     * strokeWidth is 0, otherwise outlined with a stroke that wide. The text is drawn centred.
     */
    public static Bitmap createIcon(int size, int cornerRadius, int padding, int strokeWidth, int color,
                                    String text, int textSize, int textColor) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(color);
        float half = strokeWidth / 2f;
        RectF rect = new RectF(padding + half, padding + half, size - padding - half, size - padding - half);
        if (strokeWidth > 0) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(strokeWidth);
        } else {
            shapePaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shapePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The baseline is moved down by half the text height so the text sits in the middle.
        float y = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, size / 2f, y, textPaint);
        return bitmap;
    }
}
