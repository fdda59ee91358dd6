package app.adblock;

/**
 * The ad blocking holder under the name InputDialogClickListener uses.
 */
public class AdBlockSubscriber extends AdBlockStats {
}
