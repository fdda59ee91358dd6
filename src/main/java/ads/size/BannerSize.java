/*
 * Holds a banner's width, height and name. The presets give fixed names, and the two-argument
 * constructor builds a name from the dimensions. Negative values are rejected except for a few
 * special codes. equals compares all three fields, while the hash uses only the name.
 */
package ads.size;

/**
 * A banner's size in dp (the ad SDK's AdSize under the app's name): -1 width is full width, -2
 * height is auto height; the named sizes are the standard banner sizes.
 */
public final class BannerSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final BannerSize BANNER = new BannerSize(320, 50, "320x50_mb");
    public static final BannerSize FULL_BANNER = new BannerSize(468, 60, "468x60_as");
    public static final BannerSize LARGE_BANNER = new BannerSize(320, 100, "320x100_as");
    public static final BannerSize LEADERBOARD = new BannerSize(728, 90, "728x90_as");
    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250, "300x250_as");
    public static final BannerSize WIDE_SKYSCRAPER = new BannerSize(160, 600, "160x600_as");
    public static final BannerSize SMART_BANNER = new BannerSize(FULL_WIDTH, AUTO_HEIGHT, "smart_banner");
    public static final BannerSize FLUID = new BannerSize(-3, -4, "fluid");
    public static final BannerSize ICON = new BannerSize(50, 50, "50x50_mb");

    public final int width;
    public final int height;
    public final String name;

    public BannerSize(int width, int height) {
        // Builds the name from the size: (-1, 250) becomes "FULLx250_as" and (320, 50) becomes
        // "320x50_as". That second one does not equal BANNER, whose name is "320x50_mb".
        this(width, height, (width == FULL_WIDTH ? "FULL" : String.valueOf(width)) + "x"
                + (height == AUTO_HEIGHT ? "AUTO" : String.valueOf(height)) + "_as");
    }

    public BannerSize(int width, int height, String name) {
        // Besides FULL_WIDTH and AUTO_HEIGHT, a width of -3 and a height of -4 are accepted, the
        // pair FLUID uses. Any other negative value, such as -5, throws, while zero passes.
        if (width < 0 && width != FULL_WIDTH && width != -3) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        }
        if (height < 0 && height != AUTO_HEIGHT && height != -4) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BannerSize)) {
            return false;
        }
        BannerSize other = (BannerSize) o;
        return width == other.width && height == other.height && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Hashing only the name stays consistent with equals, because equal sizes always share a
        // name.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
