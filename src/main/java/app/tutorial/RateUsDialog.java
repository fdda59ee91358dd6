/*
 * Decides when to prompt for an app rating and builds the bottom-sheet prompt. shouldShowRateUs
 * reads flags, a counter and a timestamp from RatePrefs preferences. showRateUsDialog fills a
 * RateUsDialogBuilder, inflates the layout and wires the rate, later and never buttons to the
 * builder's listeners. It then shows the dialog and stores the show time that the next
 * shouldShowRateUs call compares against. Both methods create a new RatePrefs on each call.
 */
package app.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import bookmarks.ImportBookmarksListener;
import androidx.appcompat.content.res.AppCompatResources;
import rating.RateUsDialogBuilder;
import rating.RatePrefs;
import ratingbar.RatingBarView;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import valnonix.apps.vd.R;

public class RateUsDialog {

    public static RatePrefs createRateUsPrefs() {
        return new RatePrefs(1, 14);
    }

    public static boolean shouldShowRateUs() {
        RatePrefs prefs = createRateUsPrefs();
        // All of these must hold: no rating was given, never-show was not chosen, at least one
        // positive action is recorded, and either this is the first prompt or 14 days have passed
        // since LAST_SHOWN_TIME_KEY. Example: on a later prompt last shown 10 days ago the result
        // is false; after 15 days it is true.
        return !prefs.preferences.getBoolean("WAS_RATING_GIVEN_KEY", false)
                && !prefs.preferences.getBoolean("NEVER_SHOW_KEY", false)
                && prefs.preferences.getInt("POSITIVE_ACTION_COUNT_KEY", 0) >= 1
                && (prefs.isFirstPrompt() || System.currentTimeMillis()
                - prefs.preferences.getLong("LAST_SHOWN_TIME_KEY", 0L) >= TimeUnit.DAYS.toMillis(14));
    }

    public static void showRateUsDialog(Context context) {
        RatePrefs prefs = createRateUsPrefs();
        RateUsDialogBuilder dialogBuilder = new RateUsDialogBuilder(context, prefs);
        // The first prompt gets its own title, a smile icon on Lollipop and later, and the
        // interactive star rating. Later prompts show the plain icon with rating disabled.
        int titleId = prefs.isFirstPrompt() ? R.string.rateUsDialogFirstShowTitle : R.string.rateUsDialogTitle;
        int iconId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && prefs.isFirstPrompt()) {
            iconId = R.drawable.ic_rate_us_icon_smile_emoji;
        }
        else {
            iconId = R.drawable.ic_rate_us_icon;
        }
        boolean ratingEnabled = prefs.isFirstPrompt();
        int starCount = 4;

        dialogBuilder.titleResId = titleId;
        dialogBuilder.iconResId = iconId;
        dialogBuilder.ratingEnabled = ratingEnabled;
        dialogBuilder.starsCount = starCount;
        dialogBuilder.listener = new ImportBookmarksListener(context);
        if (dialogBuilder.titleResId == -1) {
            throw new RuntimeException("Title not set");
        }

        View view = LayoutInflater.from(dialogBuilder.context).inflate(R.layout.rate_us_bottom_sheet, null);
        dialogBuilder.ratingBar = (RatingBarView) view.findViewById(R.id.ratingBar);
        if (dialogBuilder.iconResId != -1) {
            ((ImageView) view.findViewById(R.id.ratingIcon)).setImageResource(dialogBuilder.iconResId);
        }
        ((TextView) view.findViewById(R.id.ratingTitle)).setText(dialogBuilder.titleResId);

        RatingBarView filledRatingBar = dialogBuilder.ratingBar;
        Drawable filledDrawable = AppCompatResources.getDrawable(dialogBuilder.context, R.drawable.ic_rate_us_icon_star_rate_filled);
        // Throws NullPointerException here if either star drawable cannot be loaded, before the
        // dialog is created.
        Objects.requireNonNull(filledDrawable);
        filledRatingBar.setFilledDrawable(filledDrawable);
        RatingBarView emptyRatingBar = dialogBuilder.ratingBar;
        Drawable emptyDrawable = AppCompatResources.getDrawable(dialogBuilder.context, R.drawable.ic_rate_us_icon_star_rate_empty);
        Objects.requireNonNull(emptyDrawable);
        emptyRatingBar.setEmptyDrawable(emptyDrawable);

        view.findViewById(R.id.ratingRateButton).setOnClickListener(dialogBuilder.new RateClickListener());
        view.findViewById(R.id.ratingLaterButton).setOnClickListener(dialogBuilder.new LaterClickListener());
        view.findViewById(R.id.ratingNeverButton).setOnClickListener(dialogBuilder.new NeverClickListener());

        dialogBuilder.dialog = new BottomSheetDialog(dialogBuilder.context);
        dialogBuilder.dialog.setContentView(view);
        // The rating listener and star animation exist only when rating is enabled, so the
        // animation block below must keep the same check.
        if (dialogBuilder.ratingEnabled) {
            dialogBuilder.ratingBar.setOnRatingChangeListener(new ImportBookmarksListener(dialogBuilder));
            dialogBuilder.starAnimation = new RateUsDialogBuilder.StarAnimation(dialogBuilder.ratingBar);
        }
        dialogBuilder.dialog.show();
        // Written right after show(), this timestamp starts the 14-day wait checked by
        // shouldShowRateUs.
        dialogBuilder.prefs.preferences.edit().putLong("LAST_SHOWN_TIME_KEY", System.currentTimeMillis()).apply();

        // Restart the star animation from an empty rating
        if (dialogBuilder.ratingEnabled) {
            RateUsDialogBuilder.StarAnimation animation = dialogBuilder.starAnimation;
            // Pending callbacks are removed first so an earlier post cannot run alongside the new
            // one. With the rating reset to 0, the child-count check passes, so the first step
            // runs after 500 ms.
            animation.handler.removeCallbacks(animation);
            animation.running = false;
            animation.rating = 0.0F;
            animation.ratingBar.setRating(0.0F);
            if (animation.rating <= animation.ratingBar.getChildCount()) {
                animation.handler.postDelayed(animation, 500L);
            }
            animation.running = true;
        }
    }
}
