package adconfig;

import android.widget.ImageView;

import consent.ConsentInfo;

/**
 * How a native ad row is requested and drawn: unit id, layout (a UnifiedNativeAdView with the
 * adIcon/adHeadline/adBody/adMedia/adStars/adCallToAction ids), AdChoices corner code, icon
 * shape code (1 = circle) and call-to-action text.
 */
public class NativeAdConfig extends AdConfig {
    /** The AdMob sample native unit. */
    public static final String DEFAULT_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public interface CallToActionFormatter {
        CharSequence format(String callToAction);
    }

    public final String nativeAdUnitId;
    public final int layoutId;
    public final int adChoicesPosition;
    public final int iconShape;
    public final boolean hideMissingIcon;

    public NativeAdConfig(String nativeAdUnitId, int layoutId, int adChoicesPosition, int iconShape,
                          boolean hideMissingIcon, ConsentInfo consent) {
        super(consent);
        this.nativeAdUnitId = nativeAdUnitId;
        this.layoutId = layoutId;
        this.adChoicesPosition = adChoicesPosition;
        this.iconShape = iconShape;
        this.hideMissingIcon = hideMissingIcon;
    }

    public String getNativeAdUnitId() {
        return nativeAdUnitId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getAdChoicesPosition() {
        return adChoicesPosition;
    }

    public int getIconShape() {
        return iconShape;
    }

    public boolean shouldHideMissingIcon() {
        return hideMissingIcon;
    }

    public boolean shouldReturnImageUrls() {
        return false;
    }

    public ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    /** Upper-cases the ad's call to action; an empty string when it has none. */
    public CallToActionFormatter getCallToActionFormatter() {
        return new CallToActionFormatter() {
            @Override
            public CharSequence format(String callToAction) {
                return callToAction == null ? "" : callToAction.toUpperCase(java.util.Locale.getDefault());
            }
        };
    }
}
