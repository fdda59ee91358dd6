package lockscreen;

import passcode.PasscodeActivity;

/**
 * The PIN screen under the name the app's PIN entry activity extends (see PasscodeActivity).
 */
public abstract class BasePinActivity extends PasscodeActivity {
}
