package com.google.android.exoplayer2.source.hls;

/**
 * Stand-in for a private ExoPlayer HLS internal (not public API): a loader callback whose m()
 * asks for loading to continue.
 */
public class d_2 {
    public void m() {
    }
}
