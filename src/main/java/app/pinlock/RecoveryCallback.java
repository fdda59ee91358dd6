package app.pinlock;

/**
 * What the password-recovery dialog restarts PIN entry through: an object built for the PIN
 * entry activity (CallbackDispatcher kind 12).
 */
public interface RecoveryCallback {
}
