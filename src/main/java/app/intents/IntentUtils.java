/*
 * Helpers that hand work to other apps through implicit intents: adding a contact, opening a local
 * file or a remote video, opening a web or store link, composing an email and sharing a link. Most
 * catch ActivityNotFoundException and show a short toast naming the missing kind of app.
 * addContact checks resolveActivity first, and openWithExternalApp lets the exception reach its
 * caller. Local files are exposed through a FileProvider URI on API 24 and later, and as a file
 * URI on older releases.
 */
package app.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.FileProvider;

import app.media2.FileExtensions;

import app.util.AppUtils;

import image.transcode.GifDrawableEncoder;

import java.io.File;


import app.mime.MimeTypes;

import valnonix.apps.vd.R;

import app.url.UrlUtils;

public class IntentUtils {

    public static void addContact(Context context, String phoneNumber, String email) {
        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // Only non-empty values are put in the intent, so a blank phone or email leaves that field
        // of the contact form empty.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, AppUtils.stripTelPrefix(phoneNumber));
        }
        if (email != null && !email.isEmpty()) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, app.storage.AppUtils.mailtoAddress(email));
        }
        // Without a matching activity nothing starts and nothing is shown; this method raises no
        // toast.
        if (contactIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(contactIntent);
        }
    }

    public static void openFile(Context context, File file, String url) {
        // The MIME type comes from the URL, not from the file name; an unknown type sends the call
        // straight to the toast below.
        final String mediaType = MimeTypes.getMimeType(url);
        Intent intent = null;
        if (mediaType != null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            // Below API 24 a file URI is used; from API 24 the file goes through FileProvider,
            // whose authority must match a declared provider, and FileProvider throws
            // IllegalArgumentException for a file outside its configured paths.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                String providerAuth = context.getApplicationContext().getPackageName() + ".fileProvider";
                uri = FileProvider.getUriForFile(context.getApplicationContext(), providerAuth, file);
            }
            intent.setDataAndType(uri, mediaType);
        }
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Clearing the intent routes a failed launch to the same toast as an unknown MIME
                // type.
                intent = null;
            }
        }
        if (intent == null) {
            // A video file gets the "no video player" message; anything else gets the general "no
            // app" message.
            boolean isVideo = FileExtensions.hasCategory(url, FileExtensions.FileCategory.VIDEO);
            int msgId = isVideo ? R.string.noVideoPlayerForFileMsg : R.string.noAppForFileMsg;
            GifDrawableEncoder.showShortToast(context, msgId);
        }
    }

    /**
     * Opens the file in another app chosen by the MIME type of the given extension; throws
     * ActivityNotFoundException when no app takes it.
     */
    public static void openWithExternalApp(Context context, File file, String extension) {
        // The extension is added to the file's name only to look up the type, e.g. "clip" with
        // "mp4" is looked up as "clip.mp4".
        String mediaType = MimeTypes.getMimeType(file.getName() + "." + extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String providerAuth = context.getApplicationContext().getPackageName() + ".fileProvider";
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? Uri.fromFile(file)
                : FileProvider.getUriForFile(context.getApplicationContext(), providerAuth, file);
        intent.setDataAndType(uri, mediaType != null ? mediaType : "*/*");
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        // Store links get their own error message; every other URL is treated as a web link.
        if (url.startsWith("market://")) {
            try {
                final Intent openGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(openGooglePlay);
            } catch (final android.content.ActivityNotFoundException anfe) {
                GifDrawableEncoder.showShortToast(context, R.string.googlePlayNotFound);
            }
        } else {
            boolean browsableActivityFound = true;
            try {
                final Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(openUrl);
            } catch (ActivityNotFoundException e) {
                browsableActivityFound = false;
            }
            if (!browsableActivityFound) {
                GifDrawableEncoder.showShortToast(context, R.string.webBrowserNotFound);
            }
        }
    }

    public static void sendEmail(Context context, String mailToAddress, String[] ccAddresses, String[] bccAddresses, String subject, String message) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits the targets to email apps; the
            // recipient travels in EXTRA_EMAIL, not in the URI.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailToAddress});
            // Empty cc, bcc, subject and body are left out rather than sent as empty extras.
            if (ccAddresses != null && ccAddresses.length > 0) {
                intent.putExtra(Intent.EXTRA_CC, ccAddresses);
            }
            if (bccAddresses != null && bccAddresses.length > 0) {
                intent.putExtra(Intent.EXTRA_BCC, bccAddresses);
            }
            if (subject != null && !subject.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (message != null && !message.isEmpty()) {
                intent.putExtra(Intent.EXTRA_TEXT, message);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GifDrawableEncoder.showShortToast(context, R.string.noEmailAppMsg);
        }
    }

    public static void shareUrl(Context context, String url) {
        try {
            final String chooserTitle = context.getString(R.string.linkShareChooserHeader);
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            // The chooser makes the system show its app picker for the shared text.
            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        } catch (android.content.ActivityNotFoundException anfe) {
            GifDrawableEncoder.showShortToast(context, R.string.noShareAppMsg);
        }
    }

    public static void openVideoUrl(Context context, String videoUrl) {
        try {
            // The type is looked up from the file name taken from the URL; a URL whose name has no
            // known extension ends at the toast without a launch.
            final String mediaType = MimeTypes.getMimeType(UrlUtils.fileNameFromUrl(videoUrl));
            Intent intent = null;
            if (mediaType != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                // The remote URI is passed as is, with no read-permission flag, as no local file
                // is shared.
                intent.setDataAndType(Uri.parse(videoUrl), mediaType);
            }
            if (intent == null) {
                GifDrawableEncoder.showShortToast(context, R.string.noVideoPlayerForFileMsg);
                return;
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GifDrawableEncoder.showShortToast(context, R.string.noVideoPlayerForFileMsg);
        }
    }

}
