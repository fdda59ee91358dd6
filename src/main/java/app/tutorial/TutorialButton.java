/*
 * Wires the tutorial chip: a tap opens TutorialActivity, and either a tap or the close icon then
 * animates the chip away and records in TutorialPrefs that it was dismissed.
 */
package app.tutorial;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.android.material.chip.Chip;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.TutorialActivity;

public class TutorialButton {
   public Chip chip;

   public class ShowTutorialListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         Context context = chip.getContext();

         // Read before the write below, so the activity learns whether the tutorial was shown
         // before this tap: false on the first tap, true on any later one.
         boolean wasShown = TutorialPrefs.getTutorialPrefs()
                 .getBoolean("WAS_TUTORIAL_SHOWN_KEY", false);

         Intent intent = new Intent(context, TutorialActivity.class);
         intent.putExtra("wasTutorialShown", wasShown);
         context.startActivity(intent);

         TutorialPrefs.getTutorialPrefs().edit()
                 .putBoolean("WAS_TUTORIAL_SHOWN_KEY", true)
                 .apply();

         // Opening the tutorial also dismisses the chip, so the dismissed flag is set as well.
         dismiss(TutorialButton.this);
      }
   }

   public class DismissListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         dismiss(TutorialButton.this);
      }
   }

   public TutorialButton(View rootView) {
      chip = rootView.findViewById(R.id.tutorialButton);

      chip.setOnClickListener(new ShowTutorialListener());
      chip.setOnCloseIconClickListener(new DismissListener());
   }

   public static void dismiss(TutorialButton tutorialButton){
      // Both the tap and the close icon end here, so either one hides the chip and sets the
      // dismissed flag.
      tutorialButton.chip.setVisibility(View.GONE);

      tutorialButton.chip.startAnimation(AnimationUtils
              .loadAnimation(tutorialButton.chip.getContext(), R.anim.anim_tutorial_button_to_bottom_disappear));

      TutorialPrefs.getTutorialPrefs().edit()
              .putBoolean("WAS_TUTORIAL_BUTTON_DISMISSED_KEY", true)
              .apply();
   }

}
