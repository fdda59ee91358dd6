/*
 * Renders a view into a downscaled RGB_565 bitmap for tab previews. computeSize picks the primary
 * view if visible, else the fallback, and derives the output size and scale from screen
 * orientation; capture then draws the given view through a scaled, scroll-compensated canvas of
 * that size.
 */
package app.browser.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import app.log.LogUtil;

public class ViewSnapshotter {
   public static final Bitmap.Config SNAPSHOT_CONFIG = Bitmap.Config.RGB_565;
   public Context context;
   public View primaryView;
   public View fallbackView;

   public ViewSnapshotter(View view, View primaryView, View fallbackView) {
      this.context = view.getContext();
      this.primaryView = primaryView;
      this.fallbackView = fallbackView;
   }

   /**
    * Applied only when the config is RGB_565, which the constant is; the filter clears no flags
    * and adds flag 4 to each paint.
    */
   public final Canvas createCanvas(Bitmap bitmap) {
      Canvas canvas = new Canvas(bitmap);
      if (SNAPSHOT_CONFIG == Bitmap.Config.RGB_565) {
         canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 4));
      }

      return canvas;
   }

   public final CaptureSize computeSize() {
      View view;
      // Visibility 0 is View.VISIBLE; when neither view is visible the primary view is still
      // measured.
      if (this.primaryView.getVisibility() == 0) {
         view = this.primaryView;
      } else if (this.fallbackView.getVisibility() == 0) {
         view = this.fallbackView;
      } else {
         view = this.primaryView;
      }

      int height;
      int scaledHeight;
      int width;
      int scaledWidth;
      float scale;
      // Orientation 1 is portrait, giving a quarter-size copy, e.g. 1080x1920 becomes 270x480.
      // Otherwise the output is square at half scale: 1920x1080 gives min(1920, 540) = 540 per
      // side, keeping the left part of the 960x540 scaled content.
      if (view.getResources().getConfiguration().orientation == 1) {
         width = view.getWidth();
         height = view.getHeight();
         scaledHeight = (int)(height * 0.25F);
         scaledWidth = (int)(width * 0.25F);
         scale = 0.25F;
      } else {
         width = view.getWidth();
         scaledWidth = Math.min(width, (int)(view.getHeight() * 0.5F));
         height = width;
         scaledHeight = scaledWidth;
         scale = 0.5F;
      }

      // A zero size, e.g. a view not yet laid out, yields null, and capture then returns no
      // bitmap.
      if (width != 0 && height != 0 && scaledWidth != 0 && scaledHeight != 0) {
         return new CaptureSize(width, height, scaledWidth, scaledHeight, scale);
      }

      new StringBuilder().append(LogUtil.TAG).append("f");
      return null;
   }

   public Bitmap capture(View view) {
      Bitmap bitmap;
      try {
         view.setHorizontalScrollBarEnabled(false);
         view.setVerticalScrollBarEnabled(false);
         // Size comes from the primary or fallback view, not from the view passed in.
         CaptureSize size = this.computeSize();
         if (size != null) {
            bitmap = Bitmap.createBitmap(size.width, size.height, SNAPSHOT_CONFIG);
            Canvas canvas = this.createCanvas(bitmap);
            // Translating by the scaled scroll offset before scaling puts the scrolled-to region
            // at the bitmap origin.
            canvas.translate(-view.getScrollX() * size.scale, -view.getScrollY() * size.scale);
            float scale = size.scale;
            canvas.scale(scale, scale);
            view.draw(canvas);
         } else {
            bitmap = null;
         }
      } finally {
         view.setHorizontalScrollBarEnabled(true);
         view.setVerticalScrollBarEnabled(true);
      }

      return bitmap;
   }

   public static class CaptureSize {
      public int width;
      public int height;
      public float scale;

      /**
       * viewWidth and viewHeight are accepted but not stored; only the scaled output size and
       * scale are kept.
       */
      public CaptureSize(int viewWidth, int viewHeight, int width, int height, float scale) {
         this.width = width;
         this.height = height;
         this.scale = scale;
      }
   }
}
