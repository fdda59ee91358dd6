package lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lock.AppLock;
import lockimpl.PinAppLock;
import lockmanager.AppLockManager;

import valnonix.apps.libcommon.pinlock.internal.views.PinCodeDotContainerView;
import valnonix.apps.vd.R;

/**
 * The PIN screen. The extra "type" picks the step: set a new PIN (then confirm it), remove the
 * lock, change the PIN (old one first), or unlock. A PIN has getPinType() digits.
 */
public abstract class BasePinActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int[] KEY_IDS = {
            R.id.pinLockKey0, R.id.pinLockKey1, R.id.pinLockKey2, R.id.pinLockKey3,
            R.id.pinLockKey4, R.id.pinLockKey5, R.id.pinLockKey6, R.id.pinLockKey7,
            R.id.pinLockKey8, R.id.pinLockKey9};

    public int type = AppLock.UNLOCK_PIN;
    public String pinCode = "";
    public String oldPinCode = "";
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
    public abstract void onExtractorReady(AppLockManager manager);

    /**
     * Called by the "forgot" link.
     */
    public abstract void showPasswordRecoveryDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_lock_activity);

        final AppLockManager manager = AppLockManager.getInstance();
        if (!manager.hasAppLock()) {
            onExtractorReady(manager);
        }

        stepView = findViewById(R.id.pinLockStep);
        forgotView = findViewById(R.id.pinLockForgot);
        dotsView = findViewById(R.id.pinLockDots);
        dotsView.setPinLength(getPinType());

        for (final int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.pinLockKeyDelete).setOnClickListener(new DeleteListener());
        forgotView.setOnClickListener(new ForgotListener());

        final PinAppLock lock = (PinAppLock) AppLockManager.appLock;
        final ImageView logoView = findViewById(R.id.pinLockLogo);
        final int logoId = lock.preferences.getInt("LOGO_ID_PREFERENCE_KEY", -1);
        if (logoId != -1) {
            logoView.setImageResource(logoId);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        setType(getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setType(intent.getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN));
    }

    public void setType(int newType) {
        type = newType;
        setPinCode("");

        final int step;
        switch (type) {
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

        // Forgetting the PIN only matters where the old one is asked for.
        final PinAppLock lock = (PinAppLock) AppLockManager.appLock;
        final boolean showForgot = lock.preferences.getBoolean("SHOW_FORGOT_PREFERENCE_KEY", true)
                && type != AppLock.ENABLE_PINLOCK && type != AppLock.CONFIRM_PIN;
        forgotView.setVisibility(showForgot ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPinCode(String code) {
        pinCode = code;
        dotsView.updateDots(pinCode.length());
    }

    @Override
    public void onClick(View view) {
        if (pinCode.length() >= getPinType()) {
            return;
        }
        for (int digit = 0; digit < KEY_IDS.length; digit++) {
            if (KEY_IDS[digit] == view.getId()) {
                setPinCode(pinCode + digit);
                break;
            }
        }
        if (pinCode.length() == getPinType()) {
            onPinEntered(pinCode);
        }
    }

    public void onPinEntered(String code) {
        final PinAppLock lock = (PinAppLock) AppLockManager.appLock;
        switch (type) {
            case AppLock.ENABLE_PINLOCK:
                oldPinCode = code;
                setType(AppLock.CONFIRM_PIN);
                break;
            case AppLock.CONFIRM_PIN:
                if (code.equals(oldPinCode)) {
                    lock.setPin(code);
                    lock.onUnlocked();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    oldPinCode = "";
                    setType(AppLock.ENABLE_PINLOCK);
                    stepView.setText(R.string.pinLockMismatchErrorMsg);
                }
                break;
            case AppLock.CHANGE_PIN:
                if (lock.checkPin(code)) {
                    setType(AppLock.ENABLE_PINLOCK);
                } else {
                    onPinFailed();
                }
                break;
            case AppLock.DISABLE_PINLOCK:
                if (lock.checkPin(code)) {
                    lock.disable();
                    AppLockManager.appLock = null;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onPinFailed();
                }
                break;
            default:
                if (lock.checkPin(code)) {
                    lock.onUnlocked();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onPinFailed();
                }
                break;
        }
    }

    public void onPinFailed() {
        setPinCode("");
        stepView.setText(R.string.pinLockWrongPinErrorMsg);
    }

    /**
     * Back leaves every step but unlocking: the lock screen cannot be skipped.
     */
    @Override
    public void onBackPressed() {
        if (type == AppLock.UNLOCK_PIN) {
            moveTaskToBack(true);
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public class DeleteListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!pinCode.isEmpty()) {
                setPinCode(pinCode.substring(0, pinCode.length() - 1));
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
