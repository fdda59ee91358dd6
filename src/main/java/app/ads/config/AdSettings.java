/*
 * Supplies the ad configuration and the in-house ad list through one shared instance. The context
 * given on the first getInstance call is kept for the life of the process. Each config getter
 * builds a new config object that carries the consent info for that context. The in-house list is
 * put together from promo entries, each of which pairs a layout with a binder that fills its icon
 * and headline and with a click action that opens a store link.
 */
package app.ads.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adconfig.InterstitialAdConfig;
import adconfig.NativeAdConfig;

import app.intents.IntentUtils;

import consent.ConsentInfo;

import java.util.ArrayList;
import java.util.List;

import links.StoreLinks;

import valnonix.apps.vd.R;

/**
 * The app's ad setup: the ad units and native layouts, and the in-house ads (a layout, how to
 * bind it and what a click does) shown when no network ad fills a slot.
 */
public class AdSettings {

    /** Fills an in-house ad's views. */
    public interface Binder {
        void bind(View view);
    }

    /** One in-house ad. */
    public static class AdLayout {
        public final int layoutId;
        public final Binder binder;
        public final View.OnClickListener clickListener;

        public AdLayout(int layoutId, Binder binder, View.OnClickListener clickListener) {
            this.layoutId = layoutId;
            this.binder = binder;
            this.clickListener = clickListener;
        }
    }

    private static AdSettings instance;

    public final Context context;

    public AdSettings(Context context) {
        // Prefers the application context, so the shared instance does not hold on to an Activity.
        // When there is none, it keeps the context as given, which may be null.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AdSettings getInstance(Context context) {
        if (instance == null) {
            // Only the first call creates the instance. Contexts passed on later calls are
            // ignored.
            instance = new AdSettings(context);
        }
        return instance;
    }

    public NativeAdConfig getListAdConfig() {
        // Called again, this builds a new config with the consent info looked up at that moment.
        return new NativeAdConfig(NativeAdConfig.DEFAULT_UNIT_ID, R.layout.ad_native_list_item, 1, 0, true,
                ConsentInfo.getInstance(context));
    }

    public NativeAdConfig getBannerAdConfig() {
        return new NativeAdConfig(NativeAdConfig.DEFAULT_UNIT_ID, R.layout.ad_native_banner, 1, 1, true,
                ConsentInfo.getInstance(context));
    }

    public InterstitialAdConfig getInterstitialAdConfig() {
        return new InterstitialAdConfig(InterstitialAdConfig.DEFAULT_UNIT_ID, ConsentInfo.getInstance(context));
    }

    /**
     * A new list on every call (InHouseAdView shuffles it): the Pro upsell, plus the promos of the
     * sister apps that are not installed.
     */
    public List<AdLayout> getInHouseAdLayoutsIdsAndActions() {
        // The list holds at most three entries. The Pro upsell is always first. For example, with
        // the instavd app installed and the torrent app missing, the list holds the Pro and
        // torrent promos.
        List<AdLayout> layouts = new ArrayList<>(3);
        layouts.add(promo(R.layout.in_house_ad_pro, R.drawable.ic_menu_buy_pro_version,
                R.string.inHouseAdProHeadline, StoreLinks.proLink));
        if (!isInstalled("valnonix.apps.instavd")) {
            layouts.add(promo(R.layout.in_house_ad_ivd, R.drawable.in_house_menu_popup_ivd,
                    R.string.inHouseAdIvdPopupHeadline, StoreLinks.ivdLink));
        }
        if (!isInstalled("valnonix.apps.torrent")) {
            layouts.add(promo(R.layout.in_house_ad_torrent, R.drawable.in_house_menu_popup_torrent,
                    R.string.inHouseAdTorrentPopupHeadline, StoreLinks.torrentLink));
        }
        return layouts;
    }

    public boolean isInstalled(String packageName) {
        try {
            // Only a missing package raises NameNotFoundException and gives false. Any other
            // exception reaches the caller.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private AdLayout promo(int layoutId, final int iconId, final int headlineId, final String url) {
        return new AdLayout(layoutId, new Binder() {
            @Override
            public void bind(View view) {
                ImageView icon = (ImageView) view.findViewById(R.id.inHouseAdIcon);
                // The null checks let the same binder fill in-house layouts that lack an icon or a
                // headline view.
                if (icon != null) {
                    icon.setImageResource(iconId);
                }
                TextView headline = (TextView) view.findViewById(R.id.inHouseAdHeadline);
                if (headline != null) {
                    headline.setText(headlineId);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link with the clicked view's context rather than the stored
                // application context.
                IntentUtils.openUrl(v.getContext(), url);
            }
        });
    }
}
