package app.progress;

import android.view.View;
import android.widget.ProgressBar;

/**
 * The page-load progress bar under the toolbar. It shows only while enabled and a load is under
 * way, that is below 100%.
 */
public class ProgressHolder {
    public final View progressBar;
    public boolean enabled;

    public ProgressHolder(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void updateVisibility() {
        int progress = ((ProgressBar) progressBar).getProgress();
        progressBar.setVisibility(enabled && progress < 100 ? View.VISIBLE : View.INVISIBLE);
    }
}
