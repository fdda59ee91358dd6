package app.search;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer listener whose subclasses handle the slide in b and the closing in d; both do nothing
 * here.
 */
public class PanelSlideAdapter extends DrawerLayout.SimpleDrawerListener {

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        b(drawerView, slideOffset);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        d(drawerView);
    }

    public void b(View drawerView, float slideOffset) {
    }

    public void d(View drawerView) {
    }
}
