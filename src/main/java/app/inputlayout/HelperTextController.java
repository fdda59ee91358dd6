/*
 * Manages the error and helper captions shown under a TextInputLayout. Caption views go into a
 * horizontal row, created on first use, whose first child is a weighted frame that holds the error
 * and helper views; other caption types are added to the row directly. The shown caption is
 * tracked as a state code (1 error, 2 helper, 0 none) in helperState, with visibleState as the
 * target. setCaptionState moves between them either through a fade-and-slide AnimatorSet or by
 * switching visibility at once, then redraws the input layout.
 */
package app.inputlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.RuntimeUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;

import motion.MotionEasing;

public final class HelperTextController {
    public final Context context;
    public final TextInputLayout inputLayout;
    /**
     * Pixel distance above its resting place from which an entering caption slides down.
     */
    public final float captionTranslationY;
    public LinearLayout containerLayout;
    /**
     * Number of caption views currently added; the row is hidden when this returns to zero.
     */
    public int captionCount;
    public FrameLayout captionFrame;
    /* Currently running caption animation */
    public Animator currentAnimator;
    public TextView errorView;
    public int errorTextAppearance;
    public CharSequence errorText;
    public TextView helperView;
    /**
     * Caption state currently shown: 1 error, 2 helper, 0 none; it changes only when a transition
     * completes.
     */
    public int helperState;
    public int helperTextAppearance;
    public CharSequence helperTextContent;
    /**
     * Target caption state that refreshCaptionState passes to setCaptionState.
     */
    public int visibleState;
    public CharSequence helperText;
    public boolean helperTextEnabled;
    public ColorStateList helperTextColor;
    public ColorStateList errorTextColor;
    public boolean errorEnabled;
    public Typeface typeface;

    public HelperTextController(TextInputLayout inputLayout) {
        this.context = inputLayout.getContext();
        this.inputLayout = inputLayout;
        captionTranslationY = context.getResources()
                                     .getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
    }

    /* Adds an error/helper caption view.  Parent LinearLayout is created if it does not already
     * exist.
     */
    public void addCaptionView(TextView captionView, int captionType) {
        // If view never added, create input text field layout.
        if (containerLayout == null && captionFrame == null) {
            // The row and captionFrame are created together, so they are either both null or both
            // set.
            containerLayout = new LinearLayout(context);
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Add container layout to the input text field layout and set layout params.
            inputLayout.addView(containerLayout, -1, -2);
            captionFrame = new FrameLayout(context);
            // Width 0 with weight 1 gives the frame all the row width left by the other children.
            LinearLayout.LayoutParams captionLayoutParams = new LinearLayout.LayoutParams(
                    0, -2, 1.0F);
            containerLayout.addView(captionFrame, captionLayoutParams);
            // Padding is copied from the EditText, so it is only aligned now if one exists.
            if (inputLayout.getEditText() != null) {
                updateCaptionPadding();
            }
        }
        // Types 0 and 1 are stacked in the frame; other types sit beside it in the row at
        // wrap_content size.
        boolean captionError = captionType == 0 || captionType == 1;
        if (captionError) {
            captionFrame.setVisibility(View.VISIBLE);
            captionFrame.addView(captionView);
        } else {
            LinearLayout.LayoutParams captionViewLayoutParams = new LinearLayout.LayoutParams(
                    -2, -2);
            containerLayout.addView(captionView, captionViewLayoutParams);
        }
        containerLayout.setVisibility(View.VISIBLE);
        ++captionCount;
    }

    /**
     * Aligns the row's start and end padding with the EditText's and uses the default top padding,
     * except at font scale 1.3 or more, where dedicated larger-font dimensions are used; for
     * example, scale 1.0 copies the EditText's start padding.
     */
    public void updateCaptionPadding() {
        if (containerLayout == null || inputLayout.getEditText() == null) return;
        View editText = inputLayout.getEditText();
        boolean largeFont = context.getResources().getConfiguration().fontScale >= 1.3F;
        containerLayout.setPaddingRelative(getPaddingValue(largeFont, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingStart()), getPaddingValue(largeFont, R.dimen.material_helper_text_font_1_3_padding_top, context.getResources()
                                                                                                                                                                                                                     .getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top)), getPaddingValue(largeFont, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingEnd()), 0);
    }

    public void cancelCaptionAnimator() {
        if (currentAnimator != null) currentAnimator.cancel();
    }

    /**
     * Adds animators for one caption only if it is enabled and is the state being left or entered.
     * Entering fades to 1 over 167 ms and slides from -captionTranslationY to 0 over 217 ms;
     * leaving only fades to 0. For example, going from 1 to 2, the helper (2) fades in and slides,
     * while the error (1) fades out.
     */
    public final void addCaptionAnimators(List<Animator> animators, boolean captionEnabled, TextView caption, int captionState, int stateFrom, int stateTo) {
        if (caption == null || !captionEnabled) return;
        if (captionState != stateTo && captionState != stateFrom) return;
        boolean captionDisplayed = stateTo == captionState;
        Animator alphaAnimator = ObjectAnimator.ofFloat(
                caption, View.ALPHA, captionDisplayed ? 1.0F : 0.0F);
        alphaAnimator.setDuration(167L);
        alphaAnimator.setInterpolator(MotionEasing.ALPHA_INTERPOLATOR);
        animators.add(alphaAnimator);
        if (stateTo == captionState) {
            Animator animatorTranslationY = ObjectAnimator.ofFloat(caption, View.TRANSLATION_Y, -this.captionTranslationY, 0.0F);
            animatorTranslationY.setDuration(217L);
            animatorTranslationY.setInterpolator(MotionEasing.TRANSLATION_INTERPOLATOR);
            animators.add(animatorTranslationY);
        }
    }

    public boolean shouldShowError() {
        // True only when the target state is error, an error view exists and the error text is
        // non-empty.
        return visibleState == 1 && errorView != null && !TextUtils.isEmpty(this.errorText);
    }

    public final TextView getCaptionView(int state) {
        if (state != 1) {
            // State 2 maps to the helper view, 1 to the error view, and any other state to null.
            return state != 2 ? null : helperView;
        } else {
            return errorView;
        }
    }

    public int getErrorCurrentTextColor() {
        // Returns -1 when no error view exists.
        return errorView != null ? errorView.getCurrentTextColor() : -1;
    }

    public final int getPaddingValue(boolean largeFont, int paddingDimenResId, int defaultPadding) {
        // A large font scale reads the padding from the resource; otherwise the caller's default
        // is used.
        return largeFont ? context.getResources().getDimensionPixelSize(paddingDimenResId) : defaultPadding;
    }

    /**
     * Clears the stored error text and stops any running transition, then, if the error is
     * showing, retargets to the helper when it is enabled with text, or to none, and runs the
     * transition.
     */
    public void refreshCaptionState() {
        errorText = null;
        cancelCaptionAnimator();
        if (helperState == 1) {
            if (helperTextEnabled && !TextUtils.isEmpty(this.helperTextContent)) {
                visibleState = 2;
            } else {
                visibleState = 0;
            }
        }
        // Comparing with null text never matches a non-null caption text, so the change animates
        // whenever the layout is laid out and enabled.
        setCaptionState(helperState, visibleState, shouldAnimateCaptionChange(errorView, null));
    }

    /* Remove specified caption view from LinearLayout view tree.  If everything removed, hide
     * LinearLayout as well.
     */
    public void removeCaptionView(TextView captionView, int captionType) {
        // Without the row, no caption view was ever added.
        if (containerLayout == null) return;
        boolean error = captionType == 0 || captionType == 1;
        // Error types come out of the frame; other types, or any type when there is no frame, come
        // out of the row.
        if (error && captionFrame != null) {
            captionFrame.removeView(captionView);
        } else {
            containerLayout.removeView(captionView);
        }
        --captionCount;
        if (captionCount == 0) {
            containerLayout.setVisibility(View.GONE);
        }
    }

    /* Animate only when the input layout is laid out and enabled, and the caption state or the
     * caption text changes.
     */
    public final boolean shouldAnimateCaptionChange(TextView captionView, CharSequence text) {
        return inputLayout.isLaidOut() && inputLayout.isEnabled() && (this.visibleState != this.helperState || captionView == null || !TextUtils.equals(captionView.getText(), text));
    }

    /**
     * Equal states return at once, without refreshing the input layout.
     */
    public final void setCaptionState(int fromState, int toState, boolean captionStateChanged) {
        if (fromState == toState) {
            return;
        }
        // The flag decides whether to animate; without it, the switch happens immediately.
        if (captionStateChanged) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Stored so that cancelCaptionAnimator can stop it.
            currentAnimator = animatorSet;
            List<Animator> animatorList = new ArrayList<>();
            addCaptionAnimators(animatorList, helperTextEnabled, helperView, 2, fromState, toState);
            addCaptionAnimators(animatorList, errorEnabled, errorView, 1, fromState, toState);
            RuntimeUtils.playTogether(animatorSet, animatorList);
            TextView fromCaptionView = getCaptionView(fromState);
            TextView toCaptionView = getCaptionView(toState);
            class CaptionAnimatorListener extends AnimatorListenerAdapter {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android also calls onAnimationEnd after a cancel, so a cancelled transition
                    // still commits toState and hides the outgoing view.
                    helperState = toState;
                    currentAnimator = null;
                    if (fromCaptionView != null) {
                        fromCaptionView.setVisibility(View.INVISIBLE);
                        if (fromState == 1 && errorView != null) {
                            // Leaving the error state also clears its text.
                            errorView.setText(null);
                        }
                    }
                    if (toCaptionView != null) {
                        // Resets offset and opacity in case the animators stopped part way.
                        toCaptionView.setTranslationY(0.0F);
                        toCaptionView.setAlpha(1.0F);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (toCaptionView != null) {
                        // Shown at the start so its fade-in is visible.
                        toCaptionView.setVisibility(View.VISIBLE);
                    }
                }
            }
            animatorSet.addListener(new CaptionAnimatorListener());
            animatorSet.start();
        } else {
            if (fromState != toState) {
                // Without animation, the target view is shown at full opacity and the previous one
                // hidden, with its text cleared if it was the error, and the state is committed at
                // once.
                if (toState != 0) {
                    TextView visibleCaptionView = getCaptionView(toState);
                    if (visibleCaptionView != null) {
                        visibleCaptionView.setVisibility(View.VISIBLE);
                        visibleCaptionView.setAlpha(1.0F);
                    }
                }
                if (fromState != 0) {
                    TextView hiddenCaptionView = getCaptionView(fromState);
                    if (hiddenCaptionView != null) {
                        hiddenCaptionView.setVisibility(View.INVISIBLE);
                        if (fromState == 1) {
                            hiddenCaptionView.setText(null);
                        }
                    }
                }
                helperState = toState;
            }
        }
        // Runs on both paths so the input layout re-measures and redraws for the new caption.
        inputLayout.refreshDrawableState();
        inputLayout.requestLayout();
        inputLayout.invalidate();
    }
}
