package app.security;

/**
 * The PIN screen's answer to the password-recovery dialog: an object built for the PIN entry
 * activity (CallbackDispatcher kind 12) whose target the dialog restarts PIN entry on.
 */
public interface PinListener {
}
