package passcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.extractor.ExtractorSession;
import app.runner.MultiTaskRunnable;

import lock.AppLock;

import pinlock.PinLockHandler;

import services.ServiceLocator;

import valnonix.apps.libcommon.pinlock.internal.views.PinCodeDotContainerView;
import valnonix.apps.vd.R;

/**
 * The PIN screen. The extra "type" picks the mode: 0 set a new PIN (then 3 confirm it), 1 remove
 * the PIN, 2 change it (old one first), 4 unlock. A PIN has getPinType() digits; once they are all
 * typed, MultiTaskRunnable (kind 7) checks the code against the store and moves on. A success sets
 * result to 1, which tells the installed lock the app is unlocked.
 */
public abstract class PasscodeActivity extends AppCompatActivity {
    public static final int[] KEY_IDS = {
            R.id.pinLockKey0, R.id.pinLockKey1, R.id.pinLockKey2, R.id.pinLockKey3,
            R.id.pinLockKey4, R.id.pinLockKey5, R.id.pinLockKey6, R.id.pinLockKey7,
            R.id.pinLockKey8, R.id.pinLockKey9};

    public int mode = AppLock.UNLOCK_PIN;
    public String firstCode = "";
    public String enteredCode = "";
    public int result = 0;
    public ServiceLocator serviceLocator;
    public TextView stepView;
    public TextView forgotView;
    public PinCodeDotContainerView dotsView;

    /**
     * The number of digits of a PIN.
     */
    public abstract int getPinType();

    /**
     * Called when the PIN screen opens while no lock is installed, to install it.
     */
    public abstract void onExtractorReady(ExtractorSession info);

    /**
     * Called by the "forgot" link.
     */
    public abstract void showPasswordRecoveryDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_lock_activity);

        serviceLocator = ServiceLocator.getInstance();
        final ExtractorSession session = ExtractorSession.getInstance();
        if (!session.isClosed()) {
            onExtractorReady((ExtractorSession) session);
        }

        stepView = findViewById(R.id.pinLockStep);
        forgotView = findViewById(R.id.pinLockForgot);
        dotsView = findViewById(R.id.pinLockDots);
        dotsView.setPinLength(getPinType());

        final KeyListener keyListener = new KeyListener();
        for (final int id : KEY_IDS) {
            findViewById(id).setOnClickListener(keyListener);
        }
        findViewById(R.id.pinLockKeyDelete).setOnClickListener(new DeleteListener());
        forgotView.setOnClickListener(new ForgotListener());

        final ImageView logoView = findViewById(R.id.pinLockLogo);
        final int logoId = getLockPreferenceInt("LOGO_ID_PREFERENCE_KEY", -1);
        if (logoId != -1) {
            logoView.setImageResource(logoId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        setMode(getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setMode(intent.getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN));
    }

    public int getLockPreferenceInt(String key, int defValue) {
        final PinLockHandler lock = (PinLockHandler) ExtractorSession.activeHandler;
        return lock != null ? lock.preferences.getInt(key, defValue) : defValue;
    }

    public void setMode(int newMode) {
        mode = newMode;
        firstCode = "";
        enteredCode = "";
        dotsView.updateDots(0);
        updateTitle();
        updateDots();
    }

    /**
     * Shows what the current mode asks for; "forgot" only where the old PIN is asked for.
     */
    public void updateTitle() {
        final int step;
        switch (mode) {
            case AppLock.ENABLE_PINLOCK:
                step = R.string.pinLockStepEnable;
                break;
            case AppLock.CONFIRM_PIN:
                step = R.string.pinLockStepConfirm;
                break;
            case AppLock.CHANGE_PIN:
            case AppLock.DISABLE_PINLOCK:
                step = R.string.pinLockStepOld;
                break;
            default:
                step = R.string.pinLockStepUnlock;
                break;
        }
        stepView.setText(step);

        final PinLockHandler lock = (PinLockHandler) ExtractorSession.activeHandler;
        final boolean showForgot = lock != null
                && lock.preferences.getBoolean("SHOW_FORGOT_PREFERENCE_KEY", true)
                && mode != AppLock.ENABLE_PINLOCK && mode != AppLock.CONFIRM_PIN;
        forgotView.setVisibility(showForgot ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateDots() {
        dotsView.updateDots(enteredCode.length());
    }

    /**
     * A wrong PIN: says so and clears the entry for another try.
     */
    public void showError() {
        stepView.setText(mode == AppLock.CONFIRM_PIN || mode == AppLock.ENABLE_PINLOCK
                ? R.string.pinLockMismatchErrorMsg : R.string.pinLockWrongPinErrorMsg);
        enteredCode = "";
        updateDots();
    }

    /**
     * A successful check (result 1) counts as unlocking the installed lock.
     */
    @Override
    public void finish() {
        if (result == 1) {
            final PinLockHandler lock = (PinLockHandler) ExtractorSession.activeHandler;
            if (lock != null) {
                lock.onUnlocked();
            }
        }
        super.finish();
    }

    /**
     * Back leaves every mode but unlocking: the lock screen cannot be skipped.
     */
    @Override
    public void onBackPressed() {
        if (mode == AppLock.UNLOCK_PIN) {
            moveTaskToBack(true);
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public class KeyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (enteredCode.length() >= getPinType()) {
                return;
            }
            for (int digit = 0; digit < KEY_IDS.length; digit++) {
                if (KEY_IDS[digit] == view.getId()) {
                    enteredCode = enteredCode + digit;
                    break;
                }
            }
            updateDots();
            // Checked after the last dot was drawn.
            if (enteredCode.length() == getPinType()) {
                dotsView.post(new MultiTaskRunnable(PasscodeActivity.this));
            }
        }
    }

    public class DeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!enteredCode.isEmpty()) {
                enteredCode = enteredCode.substring(0, enteredCode.length() - 1);
                updateDots();
            }
        }
    }

    public class ForgotListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showPasswordRecoveryDialog();
        }
    }
}
