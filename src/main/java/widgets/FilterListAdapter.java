/*
 * Lists the filter subscriptions in a RecyclerView, using a copy of storage's list taken at
 * construction. Each row shows the URL, the origin and the last update time. The row's remove
 * button moves the item from subscriptions to entries, so storage itself is not changed here.
 */
package widgets;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.expiry.CacheEntry;
import app.util.RuntimeUtils;
import valnonix.apps.vd.R;

/**
 * The subscribed filter lists. Removing one moves it from the list to entries; the screen deletes
 * the collected entries when it stops.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder> {
    public final Activity activity;
    /**
     * A copy, so removals here never alter the list that storage returned.
     */
    public final List<CacheEntry> subscriptions;
    /**
     * Removed subscriptions, in the order they were removed; an item is added only when it was
     * actually in subscriptions.
     */
    public final List<CacheEntry> entries = new ArrayList<>();

    public FilterListAdapter(Activity activity) {
        this.activity = activity;
        this.subscriptions = new ArrayList<>(RuntimeUtils.getSubscriptionStorage().getAll());
    }

    public void remove(CacheEntry subscription) {
        // remove returns false for an item that is already gone, so a second click does not add it
        // to entries twice.
        if (subscriptions.remove(subscription)) {
            entries.add(subscription);
            // The whole list is refreshed because the removed position is not tracked.
            notifyDataSetChanged();
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adblock_filter_list_item, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        CacheEntry subscription = subscriptions.get(position);
        holder.name.setText(subscription.url);
        holder.address.setText(subscription.origin);
        // accessTime is the last update in seconds; 0 means the list was never downloaded
        if (subscription.accessTime > 0) {
            // Seconds are converted to milliseconds; the long literal 1000L makes the product a
            // long even if accessTime is an int.
            CharSequence when = DateUtils.getRelativeTimeSpanString(subscription.accessTime * 1000L);
            holder.lastUpdate.setText(activity.getString(R.string.adBlockFilterListLastUpdate, when));
        } else {
            holder.lastUpdate.setText(R.string.adBlockFilterListNeverUpdated);
        }
        // Set again on every bind because holders are reused; the lambda captures this row's
        // subscription.
        holder.removeButton.setOnClickListener(v -> remove(subscription));
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;
        public final TextView lastUpdate;
        public final View removeButton;

        public FilterHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filterName);
            address = itemView.findViewById(R.id.filterUrl);
            lastUpdate = itemView.findViewById(R.id.filterLastUpdate);
            removeButton = itemView.findViewById(R.id.removeFilterButton);
        }
    }
}
