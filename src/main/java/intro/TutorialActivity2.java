/*
 * Customises the AppIntro2 tutorial screen. It sets a plain backdrop tinted with the theme's
 * background color, and finishes the activity after the base handling of both done and skip. When
 * the permission request with code 501 returns with its first result granted, each page fragment
 * is told through onPermissionGranted.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.MiscUtils;

import com.github.paolorotolo.appintro.AppIntro2;

import layout.LayoutDefaults;

public abstract class TutorialActivity2 extends AppIntro2 {

    @Override
    public void onCreate(final Bundle bundle) {

        super.onCreate(bundle);

        final View colorView = new View(this);
        // The color comes from the theme attribute colorBackground resolved for this view, so the
        // backdrop follows the current theme.
        colorView.setBackgroundColor(MiscUtils.resolveViewAttr(colorView,
                                                                android.R.attr.colorBackground));
        colorView.setLayoutParams(LayoutDefaults.PARAMS);
        setBackgroundView(colorView);

        final Intent m_intent = getIntent();
        final boolean m_isFirstLaunch = m_intent.getBooleanExtra("wasTutorialShown", false);
    }

    @Override
    public void onDonePressed(final Fragment currentFragment) {

        super.onDonePressed(currentFragment);

        final boolean isFirstLaunch = getIntent().getBooleanExtra("wasTutorialShown", false);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final Context context = getApplicationContext();

        // A result of 0 is PackageManager.PERMISSION_GRANTED. An empty result array counts as not
        // granted.
        final boolean hasBegunScanning =
                requestCode == 501 && grantResults.length > 0 && grantResults[0] == 0;

        if (hasBegunScanning) {
            for (final Fragment fragment : this.fragments) {

                // Every fragment in the list must be a TutorialPageFragment or the cast throws;
                // null entries are skipped.
                final TutorialPageFragment tutorialPageFragment = (TutorialPageFragment) fragment;

                if (null != tutorialPageFragment) {
                    tutorialPageFragment.onPermissionGranted();
                }
            }
        }
    }

    @Override
    public void onSkipPressed(final Fragment currentFragment) {

        super.onSkipPressed(currentFragment);

        finish();
    }
}
