package section;

import app.anim.AnimationCallback;

/**
 * The toolbar's slide back into view, as set up for a newly shown content view.
 */
public class MenuSection extends AnimationCallback {
}
