/*
 * Launches MasterActivity with the launcher's main intent and finds rows of its start drawer by
 * their label. start runs the full activity setup and idles the main looper so posted work
 * settles. row lays out the drawer list and compares each child's text view with a string
 * resource, and click performs a click on the row it finds.
 */
package valnonix.apps.vd.shell;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** Starts MasterActivity as the launcher does and finds the start drawer's rows by their text. */
final class ShellStart {
    private ShellStart() {
    }

    static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static ActivityController<MasterActivity> start(final Intent intent) {
        final ActivityController<MasterActivity> controller =
                Robolectric.buildActivity(MasterActivity.class, intent).setup();
        // Idling lets work posted during setup finish, so callers see the drawer and any dialogs
        // that start shows.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The drawer row whose text is the given string resource, or null when there is none. */
    static View row(final MasterActivity activity, final int textRes) {
        final RecyclerView list = activity.findViewById(R.id.startDrawerList);
        // Measuring and laying out at 800 by 2400 px by hand creates the child views; only rows
        // laid out within that height are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2400);
        final String text = activity.getString(textRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView label = list.getChildAt(i).findViewById(R.id.text);
            if (label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void click(final MasterActivity activity, final int textRes) {
        // Throws NullPointerException when no row carries the text, so callers must expect the row
        // to exist.
        row(activity, textRes).performClick();
        ShadowLooper.idleMainLooper();
    }
}
