/*
 * Accepts a URL shared as plain text or opened through a view intent, derives a file name from it
 * and shows the add-download dialog for it. When the intent matches neither form, it finishes
 * straight away. While the dialog runs the activity stays open: DialogCallback toggles the shared
 * dialogShowing flag, and onWindowFocusChanged finishes the activity when focus comes back and the
 * flag is false.
 */
package valnonix.apps.vd.activity;

import storage.Dialogs;

import app.download.dialog.DownloadDialogs;

import app.tutorial.UrlFileNames;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.content.res.AppCompatResources;

import valnonix.apps.libcommon.http.HttpRequest;

public class ExternalDownloadActivity extends AppCompatActivity {
    /**
     * Starts false, so a focus gain before onFetchStarted has run also finishes the activity.
     */
    public boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either check below can set this flag, and it gates the whole extraction step, so an
        // intent that fails both reaches finish() without a dialog.
        boolean handled = false;

        // ACTION_SEND
        {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (action != null && action.equals(Intent.ACTION_SEND)
                    && type != null
                    && type.equals("text/plain")
                    && getIntent().getExtras() != null) {
                handled = true;
            }
        }

        // ACTION_VIEW
        // support opening with browsers
        {
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData() != null) {
                handled = true;
            }
        }


        // extract type, url, ...
        if(handled) {
            // The two conditions are tested again in the same order as above, with ACTION_SEND
            // first, so the URL comes from EXTRA_TEXT for shares and from the data URI for view
            // intents.
            String url;
            {
                String targetUrl;
                Intent intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();

                if (action != null && action.equals(Intent.ACTION_SEND)
                        && type != null
                        && type.equals("text/plain")
                        && getIntent().getExtras() != null) {

                    targetUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
                else if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData() != null) {
                    targetUrl = getIntent().getData().toString();
                } else {
                    throw new RuntimeException();
                }


                url = targetUrl;
            }

            String fileName = UrlFileNames.resolveFileName(url);


            // The same url string feeds both the file name above and this request.
            HttpRequest request = new HttpRequest(url);


            DownloadDialogs.createAddDownloadDialog(
                    ExternalDownloadActivity.this,
                    AppCompatResources.getDrawable(ExternalDownloadActivity.this, valnonix.apps.vd.R.mipmap.ic_launcher_vd),
                    fileName,
                    request,
                    new Dialogs.DialogHolder(),
                    new DialogCallback()
            ).show();
        }
        else {
            finish();
        }
    }

    /**
     * Inner class, so its callbacks write the enclosing activity's dialogShowing field directly.
     */
    public class DialogCallback implements DownloadDialogs.DialogCallbacks {

        @Override
        public void onSuccess() {
            dialogShowing = false;
        }

        @Override
        public void onFetchStarted() {
            dialogShowing = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Finishes whenever focus returns while dialogShowing is false. onSuccess sets it false,
        // and onFetchStarted sets it true.
        if(hasFocus && !dialogShowing) {
            finish();
        }
    }

}
