/*
 * Shows the ad-block settings screen through a preference fragment inflated from an XML resource,
 * and listens for shared-preference changes while the activity lives. When ad blocking or miner
 * blocking is switched on, the matching filter manager is checked under its read lock, and a
 * subscription update task is started on the shared executor if it holds no filters. Switching
 * miner blocking off also shows a warning dialog, unless a stored flag says it was already shown.
 * The listener is registered in onCreate and unregistered in onDestroy, so these two calls must
 * stay paired.
 */
package valnonix.apps.libcommon.adblock.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import app.adblock.AdBlockStats;
import app.adblock.MinerBlockSettings;
import adblock.MinerBlockStats;
import subscription.MinerSubscriptionUpdater;
import app.adblock.subscription.SubscriptionUpdater;
import app.runner.CallbackAdapter;
import app.runner.CallbackDispatcher;
import app.storage.AppUtils;
import app.util.GlUtils;
import app.util.RuntimeUtils;

import bookmarks.ImportBookmarksListener;

import androidx.appcompat.app.AppCompatActivity;

import widgets.MinerDisableWarning;

import settings.AppSettings;

import filters.FilterManager;
import filters.MinerFilterManager;

import valnonix.apps.vd.R;

import app.core.AppContext;

import storage.Dialogs;

import ui.settings.ActivityTheme;
import ui.settings.SettingsScreen;

public class AdBlockSettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static class SettingsFragment extends androidx.preference.PreferenceFragmentCompat
	{
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
		{
			// Fails fast when no preference manager exists yet, since inflating and finding
			// preferences below both need it.
			if(getPreferenceManager() == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			
			androidx.preference.PreferenceManager dummy = getPreferenceManager();
			// The inflated screen replaces whatever screen the fragment had, so every preference
			// below must come from settings_adblock.
			var root = dummy.inflateFromResource(getContext(), R.xml.settings_adblock, dummy.getPreferenceScreen());
			setPreferenceScreen(root);
			
			// findPreference returns null for a key missing from the XML, so each of these three
			// keys must exist in settings_adblock or the fragment throws here.
			findPreference("adBlockFilterListUpdate").setOnPreferenceClickListener(new CallbackAdapter(this));
			findPreference("adBlockWhiteList").setOnPreferenceClickListener(new ImportBookmarksListener(this));
			findPreference("adBlockFilterListManage").setOnPreferenceClickListener(new CallbackDispatcher(this));
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		var fragment = new SettingsFragment();
		// The current page URL from the launching intent is handed to the fragment as its
		// arguments.
		var pageUrl = GlUtils.getCurrentPageUrl(getIntent());
		fragment.setArguments(GlUtils.createPageUrlBundle(pageUrl));
	
		SettingsScreen.setupSettingsScreen(this, R.layout.settings_activity, fragment);
		// Unregistered in onDestroy; without that, the preferences object would keep this finished
		// activity as a listener.
		AppContext.preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ActivityTheme.removeTheme(this);
		AppContext.preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home is checked first, and anything it does not consume falls through to the default
		// handling.
		return SettingsScreen.handleHomeItem(this, item)
		|| super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if(key.equals("adBlockEnable")) {
			// A fresh stats object is built on each change, so the enabled state read here is the
			// one just written.
			AdBlockStats adstat = new AdBlockStats();
			if(adstat.settings.isEnabled()) {
				FilterManager manager = adstat.filterManager;
				boolean hasFilters;
				try {
					// The read lock is held only while counting filter sets, and the finally block
					// releases it even if the count throws.
					manager.lock.readLock().lock();
					hasFilters = manager.filters.filterSets.size() > 0;
				} finally {
					manager.lock.readLock().unlock();
				}
				// An update runs only when zero filter sets are loaded, so turning blocking back
				// on with filters present downloads nothing.
				if(!hasFilters) {
					// No filters loaded yet, so start a filter list update
					new SubscriptionUpdater.UpdateSubscriptionsTask(null).executeOnExecutor(RuntimeUtils.getExecutor());
				}
			}
		} else if(key.equals("minerBlockEnable")) {
			MinerBlockStats adstat = new MinerBlockStats();
			if(adstat.settings.isEnabled()) {
				MinerFilterManager manager = adstat.filterManager;
				boolean hasFilters;
				try {
					manager.lock.readLock().lock();
					// The miner side counts subscription items rather than filter sets, but
					// follows the same rule: an update only when the count is zero.
					hasFilters = manager.subscriptions.items.size() > 0;
				} finally {
					manager.lock.readLock().unlock();
				}
				if(!hasFilters) {
					// No filters loaded yet, so start a filter list update
					new MinerSubscriptionUpdater.MinerUpdateSubscriptionsTask(null).executeOnExecutor(RuntimeUtils.getExecutor());
				}
			}
			// A dialog needs a live activity window, so nothing is shown once the activity is
			// finishing or destroyed.
			if(!AppUtils.isActivityDead(this)) {
				if(!MinerBlockSettings.isEnabled()) {
					// The flag defaults to false, so the warning appears on every disable until
					// something stores true. This class only reads the flag.
					if(!AppSettings.store.getBoolean("wasMinerBlockDisableDialogShown", false)) {
						var listener = MinerDisableWarning.INSTANCE;
						Dialogs.createMessageDialog(this, -1, R.string.minerBlockDisableWarningDialogTitle, R.string.minerBlockDisableWarningDialogSummary, R.string.okButton, listener).show();					
					}
				}
			}
		}
	}
}
