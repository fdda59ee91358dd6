package tab;

import android.view.View;

/**
 * A tab as the tab strip shows it: its card view.
 */
public interface TabItem {
    View getView();
}
