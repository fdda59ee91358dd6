package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Stand-in for ExoPlayer's private video renderer listener plumbing as app/runner names it (not
 * public API): E reports that the video decoder was disabled, with its counters.
 */
public class d_2 {
    public void E(DecoderCounters stats) {
    }

    /**
     * The dispatcher that holds the listener b.
     */
    public static class a_2 {
        public d_2 b;
    }
}
