package com.google.android.exoplayer2.source.hls;

/**
 * Stand-in for a private ExoPlayer HLS internal (HlsSampleStreamWrapper, not public API).
 */
public class f_2 {
    /**
     * Whether the wrapper was released.
     */
    public boolean D;

    /**
     * Asks the loader to continue.
     */
    public void B() {
    }

    /**
     * Its callback, which is also a d_2.
     */
    public static class b_2 extends d_2 {
    }
}
