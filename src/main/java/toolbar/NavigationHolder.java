package toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the toolbar container in and out by its top margin: 0 shows it, minus its height hides
 * it above the content.
 */
public class NavigationHolder {
    public static final long ANIMATION_DURATION = 200L;

    public final View toolbar;
    public ValueAnimator animator;

    public NavigationHolder(ViewGroup toolbarContainer) {
        this.toolbar = toolbarContainer;
    }

    public int getToolbarHeight() {
        return toolbar.getHeight();
    }

    public void setTopMargin(int topMargin) {
        final ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        params.topMargin = topMargin;
        toolbar.setLayoutParams(params);
    }

    /**
     * Animates the top margin to topMargin; a running slide is cancelled first.
     */
    public void animateTopMargin(int topMargin, Animator.AnimatorListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        final int start = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin;
        animator = ValueAnimator.ofInt(start, topMargin);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new MarginUpdater());
        animator.addListener(listener);
        animator.start();
    }

    public class MarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setTopMargin((Integer) animation.getAnimatedValue());
        }
    }
}
