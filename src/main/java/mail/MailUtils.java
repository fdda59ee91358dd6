package mail;

/**
 * The mailto helpers under the name some callers use; mailtoAddress and mailtoHeaderValues are
 * app.storage.AppUtils'.
 */
public class MailUtils extends app.storage.AppUtils {
}
