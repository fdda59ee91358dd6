/*
 * Builds the fixed list of start-page shortcuts at construction time. Each shortcut has a
 * localized title, an icon decoded from app resources and a host url. A shortcut is added only
 * when the running device's API level is at least the minimum given with it. Entries that pass
 * keep the order of the calls. AppContext.context must already be set, because each kept icon is
 * decoded at once.
 */
package app.download.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import browser.TitledIcon;
import app.util.ResourceUtils;
import valnonix.apps.vd.R;

public class StartPageShortcuts {

    public List<TitledIcon> shortcuts;

    public StartPageShortcuts() {
        // 16 is only the initial capacity; seven shortcuts are requested.
        shortcuts = new ArrayList<TitledIcon>(16);
        addShortcut(19, R.string.browserViewContainerShortCutTitleFacebook, R.drawable.browser_start_page_shortcut_icon_facebook, "facebook.com");
        addShortcut(19, R.string.browserViewContainerShortCutTitleInstagram, R.drawable.browser_start_page_shortcut_icon_instagram, "instagram.com");
        addShortcut(20, R.string.browserViewContainerShortCutTitleTwitter, R.drawable.browser_start_page_shortcut_icon_twitter, "mobile.twitter.com");
        addShortcut(20, R.string.browserViewContainerShortCutTitleTikTok, R.drawable.browser_start_page_shortcut_icon_tiktok, "tiktok.com");
        addShortcut(19, R.string.browserViewContainerShortCutTitleVimeo, R.drawable.browser_start_page_shortcut_icon_vimeo, "vimeo.com");
        addShortcut(20, R.string.browserViewContainerShortCutTitleDailyMotion, R.drawable.browser_start_page_shortcut_icon_dailymotion, "dailymotion.com");
        addShortcut(19, R.string.browserViewContainerShortCutTitleItemFix, R.drawable.browser_start_page_shortcut_icon_itemfix, "itemfix.com");
    }

    /**
     * sdk is the minimum Build.VERSION.SDK_INT. On an API 19 device the three shortcuts that need
     * 20 are skipped, leaving four; on 20 or higher all seven are kept.
     */
    public final void addShortcut(int sdk, int title, int icon, String url) {
        if (Build.VERSION.SDK_INT >= sdk) {
            Bitmap iconBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(), icon);
            TitledIcon shortcut = new TitledIcon(ResourceUtils.getString(title), iconBitmap, url);
            shortcuts.add(shortcut);
        }
    }
}
