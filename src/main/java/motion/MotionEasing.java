package motion;

import android.animation.TimeInterpolator;

import com.google.android.material.animation.AnimationUtils;

/**
 * The easings of the input-layout caption animations: a plain fade, and a slide that slows as it
 * lands.
 */
public final class MotionEasing {
    public static final TimeInterpolator ALPHA_INTERPOLATOR = AnimationUtils.LINEAR_INTERPOLATOR;
    public static final TimeInterpolator TRANSLATION_INTERPOLATOR = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR;

    private MotionEasing() {
    }
}
