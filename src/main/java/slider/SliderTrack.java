package slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The track of a step slider; its tag holds the slider's whole-number base value.
 */
public class SliderTrack extends View {
    public SliderTrack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
