package app.security;

import app.pinlock.RecoveryCallback;

/**
 * The PIN screen's answer to the password-recovery dialog: CallbackDispatcher implements it for
 * the PIN entry activity, and the dialog reads that activity back from the dispatcher's target.
 */
public interface PinListener extends RecoveryCallback {
}
