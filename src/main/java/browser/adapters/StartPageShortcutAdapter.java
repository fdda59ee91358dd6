/*
 * Shows the stored start page shortcuts as icon-and-title items, and each item opens its URL in
 * the current tab when tapped. The shortcut list reference is read from the store once, in the
 * constructor. The click handler requires listener to be a
 * BrowserViewController.StartPageController.
 */
package browser.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DaoProvider;
import app.download.store.StartPageShortcuts;
import browser.TitledIcon;
import browser.view.BrowserViewController;


import java.util.List;

import valnonix.apps.vd.R;

public class StartPageShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ShortcutListener listener;
    public List<TitledIcon> shortcuts;


    public StartPageShortcutAdapter(ShortcutListener listener) {
        this.listener = listener;
        StartPageShortcuts shortcutStore = DaoProvider.getHistoryDao();
        List<TitledIcon> storedShortcuts;
        // Only the read of the shortcuts reference is done under the store's lock; the adapter
        // keeps that list afterwards.
        synchronized (shortcutStore) {
            storedShortcuts = shortcutStore.shortcuts;
        }
        this.shortcuts = storedShortcuts;
    }


    @Override
    public int getItemCount() {
        return shortcuts.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {

        ShortcutViewHolder holder = (ShortcutViewHolder) holder_;

        // Draw item
        TitledIcon shortcut = shortcuts.get(position);

        // The tag carries the shortcut to ShortcutClickListener.
        holder.root.setTag(shortcut);
        holder.titleView.setText(shortcut.title);
        holder.iconView.setImageBitmap(shortcut.icon);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View shortcutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browser_vc_start_page_shortcut_item, parent, false);

        return new ShortcutViewHolder(shortcutView);
    }


    // ------------------------------------------------------------------------------------------ //
    // Interface
    // ------------------------------------------------------------------------------------------ //

    public interface ShortcutListener {
    }


    // ------------------------------------------------------------------------------------------ //
    // Listeners
    // ------------------------------------------------------------------------------------------ //

    public class ShortcutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // The tag is the TitledIcon set during binding.
            TitledIcon shortcut = (TitledIcon) view.getTag();
            String url = shortcut.url;
            BrowserViewController.StartPageController listener_ = (BrowserViewController.StartPageController) listener;
            // Loads the URL in the current tab through the controller's owner, and the cast fails
            // if listener is any other type.
            listener_.owner.tabManager.loadUrlInCurrent(url);
        }
    }


    public class ShortcutViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView iconView;
        public TextView titleView;

        public ShortcutViewHolder(View view) {
            super(view);

            root = view;
            iconView = view.findViewById(R.id.shortCutIcon);
            titleView = view.findViewById(R.id.shortCutTitle);

            // Each holder gets its own click listener, which reads the shortcut from the tag at
            // click time.
            root.setOnClickListener(new ShortcutClickListener());
        }
    }
}
