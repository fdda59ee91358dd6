/*
 * Builds a horizontal row of five equally weighted star images and keeps a rating clamped between
 * zero and the star count. Every rating change, whether from code or from touch, goes through
 * setRating. That method redraws the stars and then tells the listener whether the user caused the
 * change. Touch handling turns the finger's x position into a whole number of stars, and setting
 * either drawable redraws the stars at once.
 */
package ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of star images; touching or dragging over it sets the rating to the star under the
 * finger. Shows filledDrawable for the rated stars and emptyDrawable for the rest.
 */
public class RatingBarView extends LinearLayout {
    public static final int DEFAULT_NUM_STARS = 5;

    public Drawable filledDrawable;
    public Drawable emptyDrawable;
    public float rating = 0.0F;
    public OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChanged(RatingBarView ratingBar, float rating, boolean fromUser);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DEFAULT_NUM_STARS; i++) {
            final ImageView star = new ImageView(context);
            // A width of 0 with a weight of 1 gives each star an equal share of the row, which
            // onTouchEvent relies on when it divides the width by the child count.
            star.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
            addView(star);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        updateStars();
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setRating(float newRating, boolean fromUser) {
        // Clamps to the range 0 to the child count, so a touch past the right edge yields 5 and a
        // touch left of the bar yields 0.
        rating = Math.max(0.0F, Math.min(newRating, getChildCount()));
        updateStars();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    public void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            final ImageView star = (ImageView) getChildAt(i);
            // A star is filled while its index is below the rating, so a rating of 2.5 fills stars
            // 0, 1 and 2.
            star.setImageDrawable(i < rating ? filledDrawable : emptyDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, which would make starWidth zero below, so the event is not
        // handled.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // With a width of 500 and five stars, each star is 100 wide. A touch at x=230 gives
            // ceil(2.3) = 3 stars.
            final float starWidth = (float) getWidth() / getChildCount();
            setRating((float) Math.ceil(event.getX() / starWidth), true);
            if (action == MotionEvent.ACTION_UP) {
                // Only lifting the finger counts as a click, so click listeners fire once per
                // gesture and not on every move.
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
