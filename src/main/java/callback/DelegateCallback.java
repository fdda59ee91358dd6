package callback;

import android.widget.ImageView;

/**
 * Sets how a native ad's main image is scaled.
 */
public interface DelegateCallback {
    void setScaleType(ImageView.ScaleType scaleType);
}
