/*
 * Hooks into the add-host dialog once it appears and hands host validation to an
 * AdBlockWhitelistClickListener, which gets the input field, its layout, the white list holder and
 * the dialog so it can close the dialog itself.
 */
package adblock;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.adblock.AdBlockWhitelistClickListener;
import app.adblock.WhitelistHolder;

/**
 * Replaces the positive button's listener once the add-host dialog is shown, so the dialog stays
 * open until the host passes validation.
 */
public final class HostDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText hostInput;
    public final TextInputLayout hostLayout;
    public final WhitelistHolder listener;

    public HostDialogShowListener(AlertDialog dialog, EditText hostInput, TextInputLayout hostLayout, WhitelistHolder listener) {
        this.dialog = dialog;
        this.hostInput = hostInput;
        this.hostLayout = hostLayout;
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog.getButton gives a button only after the dialog is shown, so this runs in
        // onShow. Setting the click listener on the button directly skips the dialog's automatic
        // dismiss.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new AdBlockWhitelistClickListener(this.hostInput, this.hostLayout, this.listener, dialogInterface));
    }
}
