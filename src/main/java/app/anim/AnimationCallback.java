package app.anim;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener for a toolbar margin animation that needs nothing done when it starts or ends.
 */
public class AnimationCallback extends AnimatorListenerAdapter {
}
