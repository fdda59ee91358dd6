/*
 * Handles the add button of a whitelist host dialog. It reduces the typed text to a bare host and
 * shows an error on the layout for a malformed one, leaving the dialog open. Otherwise it records
 * the host in the shared whitelist store, queues a database insert, reloads the activity's list
 * and dismisses the dialog.
 */
package app.adblock;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import app.adblock.whitelist.WhitelistAdapter;
import writer.DatabaseWriter;
import operations.DatabaseInsert;
import app.download.store.AdblockWhitelistDao;
import app.runner.CallbackAdapter;
import app.db.DaoProvider;
import app.url.UrlUtils;
import app.util.ResourceUtils;
import app.util.RuntimeUtils;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForWhiteListActivity;
import valnonix.apps.vd.R;

public final class AdBlockWhitelistClickListener implements View.OnClickListener {
    public final EditText hostInput;
    public final TextInputLayout hostLayout;
    public final WhitelistHolder whitelistHolder;
    public final DialogInterface dialog;

    public AdBlockWhitelistClickListener(EditText hostInput, TextInputLayout hostLayout, WhitelistHolder whitelistHolder, DialogInterface dialog) {
        this.hostInput = hostInput;
        this.hostLayout = hostLayout;
        this.whitelistHolder = whitelistHolder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String host = UrlUtils.normalizeUrl(this.hostInput.getText().toString());
        // keep only the host part, dropping any port and path
        int portIndex = host.indexOf(58);
        if (portIndex != -1) {
            host = host.substring(0, portIndex);
        }
        // The port is cut before the path, so a normalized value of "ads.example.com:8080/x"
        // becomes "ads.example.com" after both steps.
        int pathIndex = host.indexOf(47);
        if (pathIndex != -1) {
            host = host.substring(0, pathIndex);
        }

        // A host needs at least one inner dot and none at either end, so "localhost" and
        // ".example.com" fail while "a.b" passes.
        boolean valid = host != null && !host.isEmpty() && !host.startsWith(".") && !host.endsWith(".") && host.contains(".");
        if (!valid) {
            this.hostLayout.setError(ResourceUtils.getString(R.string.adBlockWhiteInvalidHostNameMessage));
        } else {
            // The holder must be a CallbackAdapter whose target is the activity's add-host
            // listener. A null target or null whitelist storage throws NullPointerException before
            // anything is written.
            AdBlockSettingsForWhiteListActivity.AddHostClickListener target = (AdBlockSettingsForWhiteListActivity.AddHostClickListener) ((CallbackAdapter) this.whitelistHolder).target;
            Objects.requireNonNull(target);
            Objects.requireNonNull(RuntimeUtils.getWhitelistStorage());
            AdblockWhitelistDao whitelist = DaoProvider.getAdblockWhitelistDao();
            // Locking the store makes the check-and-add atomic, so a host already present is
            // neither added twice nor inserted into the adblock_whitelist table again.
            synchronized (whitelist) {
                if (!whitelist.hosts.contains(host)) {
                    whitelist.hosts.add(host);
                    whitelist.onHostsChanged();
                    DatabaseWriter writer = whitelist.writer;
                    ContentValues values = new ContentValues();
                    values.put("hostname", host);
                    writer.submit(new DatabaseInsert("adblock_whitelist", values));
                }
            }
            // The list is reloaded even when the host was already present.
            WhitelistAdapter adapter = target.activity.adapter;
            adapter.hosts = adapter.loadHosts();
            adapter.notifyDataSetChanged();
            this.dialog.dismiss();
        }
    }
}
