package styleable;

import valnonix.apps.vd.R;

/**
 * The attribute sets of the app's own views (declared in attrs_shell.xml).
 */
public class StyleableIds {
    /** 0: fill colour, 1: corner radius. */
    public static final int[] SPINNER_ITEM = R.styleable.LibCommonSpinnerItem;
    /** 0: progress layer-list drawable. */
    public static final int[] TOOLBAR_PROGRESS_BAR = R.styleable.LibCommonToolbarProgressBar;
}
