/*
 * Collects a feedback report and sends it as an email. Each radio button's
 * ProblemTypeClickListener stores its problem type in the activity's problemType field and shows
 * or hides the URL field. SendClickListener later reads that field and the URL field's visibility
 * to check the input and build the message body, then finishes the activity. The theme applied in
 * onCreate is removed again in onDestroy.
 */
package valnonix.apps.vd.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.adblock.AdBlockSettings;

import app.drawable.InputErrorClearer;

import app.intents.IntentUtils;

import app.util.ResourceUtils;

import ads.util.AdsUtils;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import valnonix.apps.vd.R;

import keyboard.KeyboardUtils;

import app.storage.StorageUtils;

import ui.settings.ActivityTheme;

public class FeedBackActivity extends AppCompatActivity {
    public TextInputLayout urlInputLayout;
    public EditText urlEdit;
    public EditText infoEdit;
    /**
     * Holds the selected problem code; it starts as OTHER in onCreate and only the radio listeners
     * replace it.
     */
    public String problemType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        Toolbar toolbar = StorageUtils.findToolbar(this);
        setSupportActionBar(toolbar);

        AdsUtils.configureBuilder(getSupportActionBar());

        View radioGroup = findViewById(R.id.feedbackProblemTypeRadioGroup);

        // The three problem types where the page or video URL matters pass true and make the URL
        // field visible; the other three hide it.
        radioGroup.findViewById(R.id.feedbackProblemTypeVideoNotDetectedOnPage).setOnClickListener(new ProblemTypeClickListener("VIDEO_NOT_DETECTED", true));
        radioGroup.findViewById(R.id.feedbackProblemTypeCantPlayVideo).setOnClickListener(new ProblemTypeClickListener("CANT_PLAY_VIDEO", true));
        radioGroup.findViewById(R.id.feedbackProblemTypeDownloadFailed).setOnClickListener(new ProblemTypeClickListener("DOWNLOAD_FAILED", true));
        radioGroup.findViewById(R.id.feedbackProblemTypeSlowDownloadSpeed).setOnClickListener(new ProblemTypeClickListener("SLOW_DOWNLOAD_SPEED", false));
        radioGroup.findViewById(R.id.feedbackProblemTypeTooManyAds).setOnClickListener(new ProblemTypeClickListener("TOO_MANY_ADS", false));
        radioGroup.findViewById(R.id.feedbackProblemTypeOther).setOnClickListener(new ProblemTypeClickListener("OTHER", false));

        // by default 'Other' is selected
        problemType = "OTHER";

        {
            urlInputLayout = findViewById(R.id.feedbackUrlInputLayout);
            urlEdit = urlInputLayout.findViewById(R.id.feedbackUrlEdit);

            infoEdit = findViewById(R.id.feedbackInfoEdit);
            // The watcher gets urlInputLayout, the same layout that SendClickListener puts the
            // missing-URL error on.
            urlEdit.addTextChangedListener(new InputErrorClearer(urlInputLayout));

        }

        findViewById(R.id.feedbackSendButton).setOnClickListener(new SendClickListener());

        ActivityTheme.applyTheme(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTheme.removeTheme(this);
    }


    public class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean error = false;

            // The URL is required only while its field is visible, so for SLOW_DOWNLOAD_SPEED,
            // TOO_MANY_ADS or OTHER an empty URL passes. An error leaves the activity open without
            // sending.
            if(urlInputLayout.getVisibility() == View.VISIBLE) {
                if (urlEdit.getText().length() == 0) {
                    urlInputLayout.setError(ResourceUtils.getString(R.string.feedbackNoUrlProvidedErrorMsg));
                    error = true;
                }
            }

            if(!error) {
                Context context = v.getContext();

                StringBuilder bodyBuilder = new StringBuilder();

                // For example, choosing CANT_PLAY_VIDEO with URL u and details d gives lines for
                // device, Android version and app version, a blank line, "Problem type:
                // CANT_PLAY_VIDEO", "Url: u", a blank line, then d.
                bodyBuilder.append("Device: ").append(Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.PRODUCT + ")").append("\n");
                bodyBuilder.append("Android version: ").append(Build.VERSION.SDK_INT).append("\n");
                bodyBuilder.append("App version: ").append("1.8.1").append("\n");

                // The AdBlock state is added only for VIDEO_NOT_DETECTED reports.
                if(problemType.equals("VIDEO_NOT_DETECTED")) {
                    bodyBuilder.append("AdBlock: ").append(AdBlockSettings.isEnabled() ? "On" : "Off").append("\n");
                }
                bodyBuilder.append("\n");

                bodyBuilder.append("Problem type: ").append(problemType).append("\n");
                // The Url line is skipped when the field is hidden, even if it still holds text
                // from an earlier selection.
                if(urlInputLayout.getVisibility() == View.VISIBLE && urlEdit.getText().length() > 0) {
                    bodyBuilder.append("Url: ").append(urlEdit.getText()).append("\n");
                }
                bodyBuilder.append("\n").append(infoEdit.getText());


                IntentUtils.sendEmail(context, "feedback@app.example", null, null, "VD_feedback",
                        bodyBuilder.toString());

                KeyboardUtils.hideKeyboard(v);
                finish();

            }
        }
    }

    public class ProblemTypeClickListener implements View.OnClickListener {
        public String problemType;
        public boolean showUrlField;

        public ProblemTypeClickListener(String problemType, boolean showUrlField) {
            this.problemType = problemType;
            this.showUrlField = showUrlField;
        }

        @Override
        public void onClick(View v) {
            // Assigns the outer activity's field; the listener's own problemType field shadows it
            // under the same name.
            FeedBackActivity.this.problemType = problemType;
            if(showUrlField) {
                urlInputLayout.setVisibility(View.VISIBLE);
            }
            else {
                urlInputLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button acts like the back button.
        if(itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
