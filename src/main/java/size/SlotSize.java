package size;

/**
 * The size of an ad slot in dp; FLEXIBLE fits whatever room the container gives.
 */
public class SlotSize {
    public static final SlotSize FLEXIBLE = new SlotSize(-3, 0);

    public final int width;
    public final int height;

    public SlotSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isFlexible() {
        return this == FLEXIBLE;
    }
}
