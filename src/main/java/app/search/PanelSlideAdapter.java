package app.search;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer listener whose subclasses handle the slide or the closing; both do nothing here.
 */
public class PanelSlideAdapter extends DrawerLayout.SimpleDrawerListener {
}
