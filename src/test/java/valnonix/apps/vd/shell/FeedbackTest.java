/*
 * Opens the feedback activity, picks a problem type, fills the fields and presses send, then
 * checks the e-mail intent the activity starts and whether it finishes. The problem type decides
 * whether the URL field shows and is required. The body is built from device data, the app
 * version, an AdBlock line for some types, the type, the URL when the field is shown, and the free
 * text. A send that fails validation starts nothing and leaves the activity open.
 */
package valnonix.apps.vd.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.FeedBackActivity;

/** S8: the feedback screen builds an e-mail with the chosen problem type. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static FeedBackActivity open() {
        // Each call builds a new, fully set-up activity, so no field or chosen type carries over.
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @Test
    public void problemTypeNeedingUrlAsksForItThenSends() {
        final FeedBackActivity activity = open();
        final TextInputLayout urlLayout = activity.findViewById(R.id.feedbackUrlInputLayout);

        activity.findViewById(R.id.feedbackProblemTypeCantPlayVideo).performClick();
        // This type shows the URL field.
        assertEquals(View.VISIBLE, urlLayout.getVisibility());
        // no URL: the field shows its error and nothing is sent
        activity.findViewById(R.id.feedbackSendButton).performClick();
        assertEquals(activity.getString(R.string.feedbackNoUrlProvidedErrorMsg), urlLayout.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedbackUrlEdit)).setText("https://video.example/page");
        // Typing a URL clears the error left by the failed send.
        assertNull(urlLayout.getError());
        ((EditText) activity.findViewById(R.id.feedbackInfoEdit)).setText("It stops after a second.");
        activity.findViewById(R.id.feedbackSendButton).performClick();

        final Intent mail = shadowOf(activity).getNextStartedActivity();
        // SENDTO with a bare mailto URI, the address in EXTRA_EMAIL and a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("VD_feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Expected body: a device line from Build, the SDK level, the app version, a blank line,
        // the problem type, the URL, a blank line, then the free text.
        assertEquals("Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.PRODUCT + ")\n"
                + "Android version: " + Build.VERSION.SDK_INT + "\n"
                + "App version: 1.8.1\n\n"
                + "Problem type: CANT_PLAY_VIDEO\n"
                + "Url: https://video.example/page\n\n"
                + "It stops after a second.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typesWithoutUrlAndTheAdBlockLine() {
        FeedBackActivity activity = open();
        // the URL typed for one type is dropped when the next type hides the field
        activity.findViewById(R.id.feedbackProblemTypeDownloadFailed).performClick();
        ((EditText) activity.findViewById(R.id.feedbackUrlEdit)).setText("https://a.example/");
        activity.findViewById(R.id.feedbackProblemTypeTooManyAds).performClick();
        activity.findViewById(R.id.feedbackSendButton).performClick();
        String body = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // With no URL line and no free text, the body ends with the type line, a blank line and an
        // empty text.
        assertTrue(body, body.endsWith("\n\nProblem type: TOO_MANY_ADS\n\n"));
        assertFalse(body.contains("AdBlock:"));

        activity = open();
        activity.findViewById(R.id.feedbackProblemTypeVideoNotDetectedOnPage).performClick();
        ((EditText) activity.findViewById(R.id.feedbackUrlEdit)).setText("https://b.example/");
        activity.findViewById(R.id.feedbackSendButton).performClick();
        body = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The expected AdBlock line follows the current setting, so the test holds whether it is
        // on or off.
        final String adBlock = app.adblock.AdBlockSettings.isEnabled() ? "On" : "Off";
        assertTrue(body, body.contains("App version: 1.8.1\nAdBlock: " + adBlock
                + "\n\nProblem type: VIDEO_NOT_DETECTED\nUrl: https://b.example/\n"));
    }
}
