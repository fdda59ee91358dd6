package valnonix.apps.vd.activity;

import android.os.Build;
import android.os.Bundle;

import app.migration.StorageMigrationFragment;

import intro.TutorialActivity2;
import intro.TutorialPageFragment;

import valnonix.apps.vd.R;

/**
 * The intro slides: browse to a page with a video, download it, find it in the files. Before
 * Android 11, a last page lets the user pick where downloads go.
 */
public class TutorialActivity extends TutorialActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(TutorialPageFragment.newInstance(R.layout.tutorial_page_browse));
        addSlide(TutorialPageFragment.newInstance(R.layout.tutorial_page_download));
        addSlide(TutorialPageFragment.newInstance(R.layout.tutorial_page_files));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            addSlide(new StorageMigrationFragment());
        }
    }
}
