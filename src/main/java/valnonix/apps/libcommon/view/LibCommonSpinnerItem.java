/*
 * Reads an optional fill colour and corner size from the view's styled attributes. Only when the
 * colour is present does it replace the text view's background with a rounded BackgroundShape
 * filled with that colour; without it the inherited background stays.
 */
package valnonix.apps.libcommon.view;

import styleable.StyleableIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.GlUtils;

import com.google.android.material.textview.MaterialTextView;

import shape.BackgroundShape;

import app.theme.elevation.ElevationConfig;

public class LibCommonSpinnerItem extends MaterialTextView {


    public LibCommonSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SPINNER_ITEM, 0, 0);

        ColorStateList fillColor = null;

        // Index 0 of the SPINNER_ITEM attributes holds the fill colour. Index 1, read below with a
        // default of 0, gives the corner radius in pixels.
        if(array.hasValue(0)) {
            fillColor = ColorStateList.valueOf(GlUtils.getColorFromAttr(context, array, 0, new TypedValue()));
        }

        if(fillColor != null) {
            BackgroundShape backgroundShape = new BackgroundShape();
            backgroundShape.state.elevationConfig = new ElevationConfig(context);
            backgroundShape.initialize();
            backgroundShape.setShapeType(1);
            backgroundShape.setFillColor(fillColor);
            backgroundShape.setCornerRadius(array.getDimension(1, 0));
            setBackground(backgroundShape);
        }

        array.recycle();


    }
}
