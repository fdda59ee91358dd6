package intro;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the tutorial: a layout given by its resource id. Pages that need the storage
 * permission override onPermissionGranted.
 */
public class TutorialPageFragment extends Fragment {
    public static final String LAYOUT_RES_ARG = "LAYOUT_RES";

    public static TutorialPageFragment newInstance(int layoutRes) {
        final TutorialPageFragment page = new TutorialPageFragment();
        final Bundle args = new Bundle();
        args.putInt(LAYOUT_RES_ARG, layoutRes);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args == null || !args.containsKey(LAYOUT_RES_ARG)) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(args.getInt(LAYOUT_RES_ARG), container, false);
    }

    /**
     * Called on every page once the permission asked with request code 501 was granted. A page
     * that only shows its layout has nothing to redo.
     */
    public void onPermissionGranted() {
    }
}
