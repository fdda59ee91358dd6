/*
 * Loads a progress drawable named by the view's styled attributes and installs it on the progress
 * bar. On platforms older than Lollipop it first tints the background and progress layers from
 * theme attributes. The constructor reads the attribute array, hands it to
 * setProgressDrawableIfDefined, then recycles it, so the array must not be used after that point.
 */
package valnonix.apps.libcommon.view;

import styleable.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ui.ColorUtils;

import app.util.MiscUtils;

import androidx.appcompat.content.res.AppCompatResources;

import valnonix.apps.vd.R;

public class LibCommonToolbarProgressBar extends ProgressBar {

    public LibCommonToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.TOOLBAR_PROGRESS_BAR, 0, 0);

        // apply background and progress drawable
        setProgressDrawableIfDefined(array);

        // cleanup
        array.recycle();
    }

    private void setProgressDrawableIfDefined(TypedArray array) {
        // With no value at index 0, the bar keeps whatever progress drawable ProgressBar set up
        // from its own attributes.
        if (array.hasValue(0)) {
            int defaultDrawableRes = array.getResourceId(0, 0);
            setProgressDrawableCommon(defaultDrawableRes);
        }
    }

    public void setProgressDrawableCommon(int resId) {
        // The cast requires the resource to be a LayerDrawable; any other drawable type throws
        // ClassCastException here.
        LayerDrawable progressDrawable = (LayerDrawable) AppCompatResources.getDrawable(getContext(), resId);

        // before Lollipop the layers are tinted here with the toolbar colors
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && progressDrawable != null) {

            Drawable bgDrawable = progressDrawable.findDrawableByLayerId(android.R.id.background);
            Drawable progressDrawableLoaded = progressDrawable.findDrawableByLayerId(android.R.id.progress);

            bgDrawable = ColorUtils.applyTint(bgDrawable, MiscUtils.resolveViewAttr(this, R.attr.libCommonToolbarColor));
            progressDrawableLoaded = ColorUtils.applyTint(progressDrawableLoaded, MiscUtils.resolveViewAttr(this, R.attr.libCommonToolbarProgressBarColor));

            // Writing the results back makes each layer hold whatever applyTint returned for it.
            progressDrawable.setDrawableByLayerId(android.R.id.background, bgDrawable);
            progressDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawableLoaded);

        }

        setProgressDrawable(progressDrawable);
    }
}
