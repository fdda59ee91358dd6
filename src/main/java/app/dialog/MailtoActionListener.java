/*
 * Acts on a mailto link chosen from a three-entry menu: compose an email from the link's parts,
 * add it to contacts, or copy the bare address.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.MailTo;

import app.intents.IntentUtils;
import app.storage.AppUtils;

public class MailtoActionListener extends ActivityActionListener {
    public String address;

    public MailtoActionListener(Activity activity, String address) {
        super(activity);
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Activity activity = this.activity;
            String mailtoAddress = this.address;
            // Recipient, cc and bcc come from AppUtils helpers, while subject and body come from
            // Android's MailTo parser.
            String address = AppUtils.mailtoAddress(mailtoAddress);
            String[] cc = AppUtils.mailtoHeaderValues(mailtoAddress, "cc");
            String[] bcc = AppUtils.mailtoHeaderValues(mailtoAddress, "bcc");
            String subject = "";
            // A link that MailTo cannot parse, or one without a subject, leaves the subject empty
            // instead of aborting the compose; the body follows the same rule.
            try {
                MailTo mailto = MailTo.parse(mailtoAddress);
                if (mailto.getSubject() != null) {
                    subject = mailto.getSubject();
                }
            } catch (Exception ignore) {
            }
            String body = "";
            try {
                MailTo mailto2 = MailTo.parse(mailtoAddress);
                if (mailto2.getBody() != null) {
                    body = mailto2.getBody();
                }
            } catch (Exception ignore2) {
            }
            IntentUtils.sendEmail(activity, address, cc, bcc, subject, body);
        } else if (which == 1) {
            // Passes the address in the email position and null for the phone, the reverse of the
            // phone menu.
            IntentUtils.addContact(this.activity, null, this.address);
        } else if (which == 2) {
            copyToClipboard(AppUtils.mailtoAddress(this.address));
        }
    }
}
