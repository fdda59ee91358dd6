/*
 * Reads two dimension resources once at construction. For each item it finds the column and row
 * from the adapter position and the span count (the GridLayoutManager's, else 1), then picks outer
 * or inner margins.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a margin around the outside of a list or grid. With betweenItems the same margins also
 * separate neighbouring items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int vertical;
    public int horizontal;
    public boolean betweenItems;

    public SpacingItemDecoration(Context context, int verticalRes, int horizontalRes, boolean betweenItems) {
        this.vertical = context.getResources().getDimensionPixelSize(verticalRes);
        this.horizontal = context.getResources().getDimensionPixelSize(horizontalRes);
        this.betweenItems = betweenItems;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The last row is computed from the layout state's item count, not from the adapter.
        int count = state.getItemCount();
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Example: spanCount 3, 7 items, position 4 gives column 1, row 1 and lastRow 2.
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (count - 1) / spanCount;

        // Outer edges get the full margin. With betweenItems, inner edges get half, so two
        // neighbours add up to one margin. Position 4 above gets halves on all four sides. Odd
        // values lose a pixel: 5 becomes 2 per side.
        outRect.left = column == 0 ? horizontal : (betweenItems ? horizontal / 2 : 0);
        outRect.right = column == spanCount - 1 ? horizontal : (betweenItems ? horizontal / 2 : 0);
        outRect.top = row == 0 ? vertical : (betweenItems ? vertical / 2 : 0);
        outRect.bottom = row == lastRow ? vertical : (betweenItems ? vertical / 2 : 0);
    }
}
