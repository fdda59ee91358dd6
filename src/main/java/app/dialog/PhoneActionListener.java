/*
 * Acts on a phone number chosen from a four-entry menu: open the dialer, start an SMS, add the
 * number to contacts, or copy it after AppUtils.stripTelPrefix.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.intents.IntentUtils;
import app.util.AppUtils;
import image.transcode.GifDrawableEncoder;
import valnonix.apps.vd.R;

public class PhoneActionListener extends ActivityActionListener {
    public String number;

    public PhoneActionListener(Activity activity, String number) {
        super(activity);
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Context context = this.activity;
            String number = this.number;
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(AppUtils.toTelUri(number)));
            // The dial intent starts only if some app resolves it; otherwise the tap does nothing
            // and shows no message.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } else if (which == 1) {
            Context context2 = this.activity;
            String number2 = this.number;
            try {
                Intent intent2 = new Intent("android.intent.action.SENDTO");
                // Builds an sms: URI either way: a number starting with tel: is first passed
                // through stripTelPrefix, while a bare number such as 5551234 becomes sms:5551234.
                if (number2.startsWith("tel:")) {
                    number2 = "sms:" + AppUtils.stripTelPrefix(number2);
                } else {
                    number2 = "sms:" + number2;
                }
                intent2.setData(Uri.parse(number2));
                context2.startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                GifDrawableEncoder.showShortToast(context2, R.string.noSmsAppMsg);
            }
        } else if (which == 2) {
            // The number goes in the phone position and null in the email position.
            IntentUtils.addContact(this.activity, this.number, null);
        } else if (which == 3) {
            copyToClipboard(AppUtils.stripTelPrefix(this.number));
        }
    }
}
