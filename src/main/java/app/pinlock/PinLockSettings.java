package app.pinlock;

/**
 * The PIN lock settings under the name the PIN screens use (see app.security.PinLockSettings).
 */
public class PinLockSettings extends app.security.PinLockSettings {
}
