/*
 * Shows the whitelisted hosts as a RecyclerView list in which each row has a remove button. The
 * constructor loads the hosts from the whitelist storage and keeps a copy of them in savedHosts. A
 * removal edits the shared in-memory whitelist under its lock and queues a database delete. It
 * then reloads hosts and redraws every row, so hosts is always replaced as a whole and never
 * edited in place.
 */
package app.adblock.whitelist;

import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.db.DaoProvider;
import writer.DatabaseWriter;
import app.download.store.AdblockWhitelistDao;
import app.util.RuntimeUtils;
import valnonix.apps.vd.R;

/**
 * The whitelisted hosts of the whitelist screen. savedHosts are the hosts as they were when the
 * screen opened, so the screen can tell which hosts changed; hosts follows the whitelist.
 */
public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.HostHolder> {
    public final List<String> savedHosts;
    public List<String> hosts;

    public WhitelistAdapter() {
        this.hosts = loadHosts();
        // A separate copy, so later reloads that replace hosts leave savedHosts as it was when the
        // screen opened.
        this.savedHosts = new ArrayList<>(hosts);
    }

    /**
     * A copy of the whitelist, in its sorted order.
     */
    public List<String> loadHosts() {
        return RuntimeUtils.getWhitelistStorage().getAll();
    }

    /**
     * Removes the host from the whitelist and its table, then reloads the list.
     */
    public void removeHost(String host) {
        AdblockWhitelistDao whitelist = DaoProvider.getAdblockWhitelistDao();
        synchronized (whitelist) {
            // The change is signalled and the delete is queued only when the host was actually
            // present, so a second click on a host that is already removed writes nothing.
            if (whitelist.hosts.remove(host)) {
                whitelist.onHostsChanged();
                whitelist.writer.submit(new DeleteHostTask(host));
            }
        }
        // Reloading replaces the whole list, which is why every row is redrawn rather than one
        // removal being notified.
        hosts = loadHosts();
        notifyDataSetChanged();
    }

    @Override
    public HostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adblock_whitelist_item, parent, false);
        return new HostHolder(view);
    }

    @Override
    public void onBindViewHolder(HostHolder holder, int position) {
        String host = hosts.get(position);
        holder.hostName.setText(host);
        // The listener captures the host string rather than the position, so it still removes the
        // right host after a reload shifts the rows.
        holder.removeButton.setOnClickListener(v -> removeHost(host));
    }

    @Override
    public int getItemCount() {
        return hosts.size();
    }

    public static class HostHolder extends RecyclerView.ViewHolder {
        public final TextView hostName;
        public final View removeButton;

        public HostHolder(View itemView) {
            super(itemView);
            hostName = itemView.findViewById(R.id.hostName);
            removeButton = itemView.findViewById(R.id.removeHostButton);
        }
    }

    public static class DeleteHostTask implements DatabaseWriter.WriteTask {
        public final String host;

        public DeleteHostTask(String host) {
            this.host = host;
        }

        @Override
        public void execute(SQLiteDatabase db) {
            // Deletes every row whose hostname equals the host, once the writer runs the queued
            // task.
            db.delete("adblock_whitelist", "hostname=?", new String[]{host});
        }
    }
}
