package app.core;

import android.content.Context;

import size.SlotSize;

/**
 * The slot size an ad request asks for, from the sizes a slot accepts: flexible when any of them
 * is, else the first size, in dp.
 */
public class ResolvedSlotSize {
    public final boolean flexible;
    public final int width;
    public final int height;

    public ResolvedSlotSize(Context context, SlotSize[] sizes) {
        boolean anyFlexible = false;
        for (SlotSize size : sizes) {
            anyFlexible |= size.isFlexible();
        }
        SlotSize first = sizes.length > 0 ? sizes[0] : SlotSize.FLEXIBLE;
        this.flexible = anyFlexible;
        this.width = anyFlexible ? SlotSize.FLEXIBLE.width : first.width;
        this.height = anyFlexible ? SlotSize.FLEXIBLE.height : first.height;
    }
}
