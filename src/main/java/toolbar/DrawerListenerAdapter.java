package toolbar;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer listener whose callbacks do nothing until a subclass overrides them.
 */
public class DrawerListenerAdapter extends DrawerLayout.SimpleDrawerListener {
}
