package valnonix.apps.libcommon.pinlock.internal.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.ResourceUtils;

import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;

/**
 * Row of PIN dots. The dots list holds the same views as the children of dotContainer, in the same
 * order; setPinLength keeps the two in step.
 */
public class PinCodeDotContainerView extends RelativeLayout {
    public Context context;

    public Drawable filledDrawable;
    public Drawable emptyDrawable;
    public ViewGroup dotContainer;
    public List<ImageView> dots;


    public PinCodeDotContainerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // This must be set before the createDotDrawable calls below, because they resolve the
        // theme colors through this context.
        this.context = context;

        // create filled and empty dot drawables; primaryColor -> filled, secondaryColor -> empty
        filledDrawable = createDotDrawable(R.attr.colorPrimary, R.attr.colorPrimary);
        emptyDrawable = createDotDrawable(R.attr.colorSecondary, R.attr.colorSecondaryVariant);

        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pin_lock_dot_container_view, this);

        dotContainer = (ViewGroup) v.findViewById(R.id.round_container);
        dots = new ArrayList<>();
    }

    /**
     * Builds an oval filled with the first theme color and outlined with the second. The stroke
     * width comes from pinLockPinDotStrokeThickness.
     */
    public final Drawable createDotDrawable(int colorProvider, int borderColorProvider) {
        int stroke_thick = ResourceUtils.getDimensionPixelSize(R.dimen.pinLockPinDotStrokeThickness);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(MaterialColors.getColor(context, colorProvider, "PinCodeDotContainerView"));
        gd.setStroke(stroke_thick, MaterialColors.getColor(context, borderColorProvider, "PinCodeDotContainerView"));

        return gd;
    }

    /**
     * Updates the dots to match the pin fill
     *
     * @param count the number of entered pin digits
     */
    public void updateDots(int count) {
        for (int i = 0; i < dots.size(); i++) {
            // This fills the first count dots and empties the rest. With count 3 and 6 dots,
            // indices 0 to 2 are filled and 3 to 5 are empty. A count of 0 or less empties every
            // dot, and a count above dots.size() fills them all.
            if (count - 1 >= i) {
                dots.get(i).setImageDrawable(filledDrawable);
            } else {
                dots.get(i).setImageDrawable(emptyDrawable);
            }
        }
    }

    /**
     * Sets the pin length to length
     *
     * @param length new pin length
     */
    public void setPinLength(int length) {
        List<ImageView> nDots = new ArrayList<>(length); // existing dot views are reused
        // Every dot has to be detached first, because addView below re-adds the reused dots and a
        // view that still has a parent cannot be added again.
        dotContainer.removeAllViews(); // detach all views

        for (int i = 0; i < length; i++) {
            ImageView dot;

            // normal pre-constructed dots
            if (i < dots.size()) { // obtain
                dot = dots.get(i);
            } else { // inflate
                // New views are inflated only when length exceeds the previous count. attachToRoot
                // is false because the view is attached by addView below. When the length shrinks,
                // the extra old dots are dropped.
                dot = (ImageView) LayoutInflater.from(context)
                        .inflate(R.layout.pin_lock_dot_view, dotContainer, false);
            }

            dotContainer.addView(dot); // attach
            nDots.add(dot); // keep
        }

        dots.clear(); // remove old dot references
        dots.addAll(nDots); // retain new references

        // After a resize no digits count as entered, so every dot starts empty.
        updateDots(0); // reset empty drawables
    }
}
