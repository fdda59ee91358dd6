/*
 * Manages the ad-block host whitelist: hosts are listed in a vertical RecyclerView, the view
 * switches to an empty state when the adapter has no items, and an add button opens a dialog. The
 * dialog is prefilled with the current page's host unless that host is already whitelisted. On
 * stop, the hosts that differ between the adapter's saved set and its current set are found. A
 * broadcast is sent for each of them, carrying that host name as an extra. Validation and saving
 * in the dialog are handed to HostDialogShowListener together with a callback.
 */
package valnonix.apps.libcommon.adblock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adblock.HostDialogShowListener;
import app.db.DaoProvider;
import app.download.store.AdblockWhitelistDao;
import app.drawable.InputErrorClearer;
import app.runner.CallbackAdapter;
import app.storage.StorageUtils;
import app.util.GlUtils;
import app.util.RuntimeUtils;

import ads.util.AdsUtils;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.adblock.whitelist.WhitelistAdapter;

import app.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import valnonix.apps.vd.R;

import app.core.AppContext;

import storage.DialogBuilder;
import storage.Dialogs;

import ui.settings.ActivityTheme;
import ui.settings.SettingsScreen;

public class AdBlockSettingsForWhiteListActivity extends AppCompatActivity
{
	public WhitelistAdapter adapter;
	public RecyclerView hostList;
	public View emptyView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adblock_settings_for_whitelist_activity);
		setSupportActionBar(StorageUtils.findToolbar(this));
		AdsUtils.configureBuilder(getSupportActionBar());
		ActivityTheme.applyTheme(this);
		
		findViewById(R.id.addButton).setOnClickListener(new AddHostClickListener());
		
		adapter = new WhitelistAdapter();
		// Only onChanged is overridden, so only full-change notifications refresh the empty state.
		adapter.registerAdapterDataObserver(new WhiteListObserver());
		hostList = findViewById(R.id.hostList);
		hostList.setAdapter(adapter);
		hostList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		
		emptyView = findViewById(R.id.hostListEmptyView);
		updateEmptyState();
	}


	public final void updateEmptyState()
	{
		// For example, with 0 hosts the list is GONE and the empty view VISIBLE; with any hosts it
		// is the reverse.
		hostList.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ActivityTheme.removeTheme(this);
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = SettingsScreen.handleHomeItem(this, item);
		if(!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Hosts that were added or removed since the list was loaded
		Set<String> savedHosts = new HashSet<>(adapter.savedHosts);
		Set<String> currentHosts = new HashSet<>(adapter.hosts);
		// These copies are always HashSets, so every instanceof TreeSet check takes the HashSet
		// branch, and broadcast order follows hash iteration order.
		Set<String> removedHosts = savedHosts instanceof TreeSet ? new TreeSet<>(savedHosts) : new HashSet<>(savedHosts);
		// Removed means saved minus current. For saved {a, b} and current {b, c}, removed is {a},
		// added is {c}, and diff is {a, c}, giving two broadcasts.
		removedHosts.removeAll(currentHosts);
		Set<String> addedHosts = currentHosts instanceof TreeSet ? new TreeSet<>(currentHosts) : new HashSet<>(currentHosts);
		addedHosts.removeAll(savedHosts);
		Set<String> diff = removedHosts instanceof TreeSet ? new TreeSet<>(removedHosts) : new HashSet<>(removedHosts);
		diff.addAll(addedHosts);
		// A host present in both sets is unchanged and not broadcast. If nothing changed, the diff
		// is empty and no intent is sent.
		List<String> hosts = new ArrayList<>(diff);
		for(var hostName : hosts) {
			// Each changed host gets its own intent carrying a single host name, whether it was
			// added or removed.
			Intent intent = new Intent("ADBLOCK_WHITE_LIST_MODIFIED_MSG");
			intent.putExtra("ADBLOCK_WHITE_LIST_MODIFIED_MSG_HOSTNAME_PARAM", hostName);
			var context = AppContext.context;
			// Sent through the shared AppContext.context, not through this activity.
			context.sendBroadcast(intent);
		}
	}
	
	
	public class WhiteListObserver extends RecyclerView.AdapterDataObserver
	{
		public WhiteListObserver()
		{}
		
		@Override
		public void onChanged() {
			updateEmptyState();
		}
	}
	

	/**
	 * Inner class, so it can reach the enclosing activity's intent when building the dialog.
	 */
	public class AddHostClickListener implements View.OnClickListener
	{
		public final AdBlockSettingsForWhiteListActivity activity = AdBlockSettingsForWhiteListActivity.this;

		public AddHostClickListener()
		{}


		@Override
		public void onClick(View v)
		{
			// The callback wraps this listener and reaches the dialog only through
			// HostDialogShowListener.
			var callback = new CallbackAdapter(this);
			
			Activity activity = AdBlockSettingsForWhiteListActivity.this;
			// The host is taken from the page URL carried by the intent that opened this screen.
			String host = UrlUtils.getHost(GlUtils.getCurrentPageUrl(activity.getIntent()));
			// Throws immediately if RuntimeUtils.getWhitelistStorage() returns null, before the dao is
			// fetched.
			Objects.requireNonNull(RuntimeUtils.getWhitelistStorage());
			AdblockWhitelistDao whitelistDao = DaoProvider.getAdblockWhitelistDao();
			String text;
			// Reads the DAO's host set while holding the DAO's monitor. For example, if the page
			// host is already in the set, the field starts empty; otherwise it starts with that
			// host.
			synchronized(whitelistDao) {
				// Prefill the current host unless it is already whitelisted
				text = whitelistDao.hosts.contains(host) ? "" : host;
			}
			
			var builder = new DialogBuilder(activity);
			// Inflated with no parent, and the builder adds the view to the dialog through
			// setView.
			View view = LayoutInflater.from(activity).inflate(R.layout.adblock_dialog_add_host, null);
			
			final TextInputLayout hostLay = view.findViewById(R.id.hostInputLayout);
			EditText editText = hostLay.findViewById(R.id.hostEdit);
			editText.setText(text);
			
			var clearer = new InputErrorClearer(hostLay);
			// The text watcher is bound to hostLay, the same layout later given to the show
			// listener.
			editText.addTextChangedListener(clearer);
			
			builder.setTitle(R.string.adBlockWhiteListHostNameEditTitle);
			builder.cancelable = true;
			builder.setView(view);
			
			// Both buttons get their own DialogButton instance, and the show listener is given the
			// dialog itself.
			builder.setPositiveButton(R.string.addButton, new Dialogs.DialogButton());
			builder.setNegativeButton(R.string.cancelButton, new Dialogs.DialogButton());
			var dialog = builder.create();
			
			// Set before show() so that HostDialogShowListener runs on this showing and receives
			// the field, its layout and the callback.
			dialog.setOnShowListener(new HostDialogShowListener(dialog, editText, hostLay, callback));
			dialog.show();
		}
	}
}
