/*
 * Drives the tab manager through menu items and clicks, then reads it back through buildTabStates,
 * whose entries give url, incognito and selected for each tab in tab order. One test adds a tab
 * and an incognito tab, selects a card in the tabs view, closes the selected tab and closes all;
 * the other turns on browserSaveTabs, destroys the activity so the tabs are saved, and checks that
 * a new BrowserStart restores them.
 */
package valnonix.apps.vd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import app.browser.BrowserTabManager;
import app.browser.tab.SearchableTab;
import browser.HistoryEntry;
import settings.AppSettings;
import valnonix.apps.vd.R;

/** B4: tabs new, incognito, switch, close, close all; saved and restored. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Test
    public void newIncognitoSwitchCloseAndCloseAll() {
        final BrowserStart s = new BrowserStart();
        final BrowserTabManager tabs = s.browser.tabManager;
        tabs.loadUrlInCurrent("http://one.test/");
        s.menu(R.id.addTab);
        tabs.loadUrlInCurrent("http://two.test/");
        // Each load goes into the tab made current by the menu action before it, so the three URLs
        // land in three tabs, the last incognito and selected.
        s.menu(R.id.addIncognitoTab);
        tabs.loadUrlInCurrent("http://three.test/");
        BrowserStart.idle();

        List<HistoryEntry> items = tabs.buildTabStates();
        assertEquals(3, items.size());
        assertEquals("http://one.test/", items.get(0).url);
        assertEquals("http://two.test/", items.get(1).url);
        assertFalse(items.get(1).incognito);
        assertTrue(items.get(2).incognito);
        assertTrue(items.get(2).selected);

        // The tabs view: a tap on the first card selects it.
        s.menu(R.id.tabs);
        BrowserStart.idle();
        assertTrue(tabs.isTabsVisible());
        // The tab object itself is kept so assertSame later proves this instance was selected, not
        // just one with the same URL.
        final SearchableTab first = tabs.tabs.get(0);
        first.tabView.getTabView().performClick();
        BrowserStart.idle();
        assertSame(first, tabs.getCurrentTab());
        assertEquals("http://one.test/", s.tab().getUrl());

        // Closing the selected first tab selects its right neighbour.
        s.menu(R.id.tabs);
        first.tabView.closeButton.performClick();
        BrowserStart.idle();
        assertEquals(2, tabs.tabs.size());
        // Two tabs remain of three, and the current one must be the former second, two.test.
        assertEquals("http://two.test/", s.tab().getUrl());

        // Close all leaves one new tab on the start page.
        tabs.actionModeCallback.onActionItemClicked(tabs.actionMode, new RoboMenuItem(R.id.removeAllTabs));
        BrowserStart.idle();
        // Close all leaves not zero tabs but one new tab whose URL counts as the empty page.
        assertEquals(1, tabs.tabs.size());
        assertTrue(tabs.getCurrentTab().isEmptyPage(tabs.getCurrentTab().currentTab.getUrl()));
    }

    @Test
    public void tabsSavedAndRestored() {
        final BrowserStart s = new BrowserStart();
        // Committed before the loads so the setting is on when the activity is destroyed and the
        // tabs are written.
        AppSettings.store.preferences.edit().putBoolean("browserSaveTabs", true).commit();
        s.browser.tabManager.loadUrlInCurrent("http://one.test/a");
        s.menu(R.id.addTab);
        s.browser.tabManager.loadUrlInCurrent("http://two.test/b");
        BrowserStart.idle();
        s.controller.pause().stop().destroy();
        // Two saved rows are expected after destroy, one for each tab.
        assertEquals(2, BrowserStart.rows("tabs", 2));

        final BrowserStart again = new BrowserStart();
        final List<HistoryEntry> items = again.browser.tabManager.buildTabStates();
        assertEquals(2, items.size());
        assertEquals("http://one.test/a", items.get(0).url);
        assertEquals("http://two.test/b", items.get(1).url);
        // The tab that was current at destroy, the second, comes back selected.
        assertTrue(items.get(1).selected);
    }
}
