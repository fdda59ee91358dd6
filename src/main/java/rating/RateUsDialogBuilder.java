package rating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import prompt.BottomSheetPrompt;
import ratingbar.RatingBarView;

import valnonix.apps.vd.activity.FeedBackActivity;

/**
 * The rate-us bottom sheet. "Rate" counts as rated: a rating of starsCount stars or more (or any
 * rating when the stars are off) goes to the listener, which opens the store page, and a lower one
 * opens the feedback screen. "Later" closes it, "never" closes it for good.
 */
public class RateUsDialogBuilder extends BottomSheetPrompt {
    public final Context context;
    public final RatePrefs prefs;
    public int titleResId = -1;
    public int iconResId = -1;
    public boolean ratingEnabled;
    public int starsCount;
    public RateListener listener;
    public RatingBarView ratingBar;
    public BottomSheetDialog dialog;
    public StarAnimation starAnimation;

    public RateUsDialogBuilder(Context context, RatePrefs prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Told when the user rates the app well.
     */
    public interface RateListener {
        void onRate(float rating);
    }

    public class RateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            prefs.preferences.edit().putBoolean("WAS_RATING_GIVEN_KEY", true).apply();
            final float rating = ratingBar.getRating();
            if (!ratingEnabled || rating >= starsCount) {
                listener.onRate(rating);
            } else {
                context.startActivity(new Intent(context, FeedBackActivity.class));
            }
            dialog.dismiss();
        }
    }

    @Override
    protected BottomSheetDialog sheet() {
        return dialog;
    }

    @Override
    protected SharedPreferences state() {
        return prefs.preferences;
    }

    /**
     * Fills the stars one by one to invite a rating, until the user touches them.
     */
    public static class StarAnimation implements Runnable {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public final RatingBarView ratingBar;
        public boolean running = false;
        public float rating = 0.0F;

        public StarAnimation(RatingBarView ratingBar) {
            this.ratingBar = ratingBar;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            rating += 1.0F;
            ratingBar.setRating(rating);
            if (rating < ratingBar.getChildCount()) {
                handler.postDelayed(this, 200L);
            } else {
                running = false;
            }
        }

        public void cancel() {
            handler.removeCallbacks(this);
            running = false;
        }
    }
}
