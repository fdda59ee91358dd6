/*
 * Launches the app under Robolectric the way the launcher does and lets the main looper run its
 * pending start-up work. It then prints the visible view tree to standard output and checks that
 * the browser container and toolbar are on screen and the drawer exists. print walks the decor
 * view depth first, writing one line per view indented two spaces per level.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import valnonix.apps.vd.activity.MasterActivity;

/**
 * The app's start, with Robolectric as the host: the application is built from the manifest and
 * runs its onCreate, then MasterActivity is launched as the launcher launches it. Prints what the
 * screen shows (each visible view with its id name and text). Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final ActivityController<MasterActivity> controller =
                Robolectric.buildActivity(MasterActivity.class, launch).setup();
        // setup() takes the activity through create to resume; work those steps post to the main
        // looper runs only here, so the tree is printed after it has settled.
        ShadowLooper.idleMainLooper();
        final MasterActivity activity = controller.get();
        final View root = activity.getWindow().getDecorView();
        print(root, 0);

        assertShown(root, R.id.browserViewContainer);
        assertShown(root, R.id.toolbar);
        // Only the drawer's presence is required; it is not asserted to be shown.
        assertNotNull(root.findViewById(R.id.startMenuDrawer));
    }

    private static void assertShown(final View root, final int id) {
        final View view = root.findViewById(id);
        assertNotNull(view);
        // isShown is true only when the view and every ancestor are visible and the view is
        // attached to a window.
        assertTrue(view.isShown());
    }

    static void print(final View view, final int depth) {
        // Returning here skips the whole subtree, so children of a hidden group are never printed
        // even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id made at run time has no resource entry and throws, so its number is
                // printed instead of a name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (final Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
