package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer UI's private StyledPlayerControlViewLayoutManager as the shrunk build
 * named it: i(animate) hides the control bars (app/runner/ActionRunnable posts it). The real
 * manager is the library's; nothing creates this one.
 */
public class b_2 {
    public void i(boolean animate) {
    }
}
