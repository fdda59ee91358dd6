/*
 * Lists filter subscriptions in a vertical RecyclerView with dividers and switches between the
 * list and an empty view whenever the adapter reports a full change. When the activity stops with
 * a non-empty adapter entry list, it starts a subscription delete task with that list on the
 * shared executor.
 */
package valnonix.apps.libcommon.adblock.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adblock.AdBlockStats;
import app.adblock.subscription.SubscriptionUpdater;
import app.expiry.CacheEntry;
import app.storage.StorageUtils;
import app.ui.DividerDrawableBuilder;
import app.util.RuntimeUtils;

import ads.util.AdsUtils;

import androidx.appcompat.app.AppCompatActivity;

import widgets.FilterListAdapter;

import decoration.DividerDecoration;

import java.util.List;

import valnonix.apps.vd.R;

import ui.settings.ActivityTheme;
import ui.settings.SettingsScreen;

public class AdBlockSettingsForFiltersActivity extends AppCompatActivity
{
	public FilterListAdapter adapter;
	public RecyclerView filterList;
	public View emptyView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adblock_settings_for_filters_activity);
		setSupportActionBar(StorageUtils.findToolbar(this));
		AdsUtils.configureBuilder(getSupportActionBar());
		ActivityTheme.applyTheme(this);
		
		adapter = new FilterListAdapter(this);
		// Registered before the first updateEmptyState call. Because only onChanged is overridden,
		// item-range notifications from the adapter do not update the empty state.
		adapter.registerAdapterDataObserver(new FilterListObserver());
		filterList = findViewById(R.id.activeFilterList);
		filterList.setAdapter(adapter);
		filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		
		var dividerDrawable = new DividerDrawableBuilder(this).createDividerDrawable();
		var decor = new DividerDecoration(dividerDrawable, true);
		filterList.addItemDecoration(decor);
		
		emptyView = findViewById(R.id.activeFilterListEmptyView);
		// emptyView must be looked up before this call, since updateEmptyState dereferences both
		// views.
		updateEmptyState();
	}


	public final void updateEmptyState()
	{
		// For example, with 0 items the list becomes GONE and the empty view VISIBLE; with 3 items
		// it is the reverse. Exactly one of the two is ever visible.
		filterList.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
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
		
		List<CacheEntry> entries = adapter.entries;
		// The task is started only when entries exist, and it receives the adapter's own list
		// object, not a copy.
		if(entries.size() > 0) {
			AdBlockStats data = new AdBlockStats();
			new SubscriptionUpdater.DeleteSubscriptionsTask(entries).executeOnExecutor(RuntimeUtils.getExecutor());
		}
	}
	
	
	/**
	 * An inner, non-static class, so onChanged can call updateEmptyState on the enclosing
	 * activity.
	 */
	public class FilterListObserver extends RecyclerView.AdapterDataObserver
	{
		public FilterListObserver()
		{}
		
		@Override
		public void onChanged() {
			updateEmptyState();
		}
	}
}
