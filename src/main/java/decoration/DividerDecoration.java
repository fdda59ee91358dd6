/*
 * Reserves space below each item in getItemOffsets and paints the divider into it in onDraw. Both
 * methods ask hasDivider, so the reserved space and the drawing always agree.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable under each item of a vertical list. With skipLast the last item gets
 * none, so lines appear only between items.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;
    public final boolean skipLast;

    public DividerDecoration(Drawable divider) {
        this(divider, false);
    }

    public DividerDecoration(Drawable divider, boolean skipLast) {
        this.divider = divider;
        this.skipLast = skipLast;
    }

    public final boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // A view being removed or not yet bound has no adapter position, so it gets no divider.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items and skipLast, positions 0 to 3 get a divider and 4 does not. With no
        // adapter, every positioned item gets one.
        return !skipLast || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom space is reserved, equal to the drawable's intrinsic height.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the list's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // Adding translationY keeps the line under its item while the item animates.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
