package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the private internals of ExoPlayer's StyledPlayerControlView (its settings window,
 * its adapters and the full-screen button state) that the app's merged click listeners reach under
 * their shrunk names. Only the members those listeners use are here.
 */
public class d_2 extends FrameLayout {
    /** Full-screen mode listener. */
    public c_2 U;
    /** Full-screen button. */
    public ImageView F0;
    /** Whether full-screen mode is on. */
    public boolean V;
    /** Exit and enter full-screen icons. */
    public Drawable M;
    public Drawable N;
    /** Exit and enter full-screen descriptions. */
    public String O;
    public String P;
    /** Playback speed adapter, its texts and values. */
    public g_2 s0;
    public String[] u0;
    public int[] x0;
    /** Which settings sub-window is shown. */
    public int p0;
    /** Audio track adapter. */
    public a_2 C0;
    /** Settings popup window. */
    public PopupWindow t0;
    /** Track selector of the player. */
    public DefaultTrackSelector A0;
    /** Settings adapter; d holds the sub-texts of its rows. */
    public i_2 r0;

    public d_2(Context context) {
        super(context);
    }

    /** Shows the given adapter in the settings window. */
    public void e(a_2 adapter) {
        if (t0 != null) {
            t0.dismiss();
        }
    }

    /** Handles a click on a settings row. */
    public static void a(d_2 view, int position) {
        view.p0 = position;
    }

    /** Full-screen mode change listener. */
    public interface c_2 {
        void a(boolean isFullScreen);
    }

    /** An adapter the settings window can show. */
    public static class a_2 {
    }

    /** Playback speed adapter: texts and speeds. */
    public static class g_2 extends a_2 {
        public String[] c;
        public int[] d;
    }

    /** Settings adapter: d holds the sub-texts of its rows. */
    public static class i_2 extends a_2 {
        public String[] d = new String[2];
    }

    /** Row of the playback speed list. */
    public class f_2 {
        public d_2 this$0 = d_2.this;
        public int position;

        public int e() {
            return position;
        }
    }

    /** Row of the settings list. */
    public class h_2 {
        public d_2 this$0 = d_2.this;
        public int position;

        public int e() {
            return position;
        }
    }

    /** "Auto" row of a track list; c holds the renderer indices. */
    public class b_2 {
        public d_2 this$0$ = d_2.this;
        public List<Integer> c = new ArrayList<>();
    }

    /** "None" row of the text track list; c holds the renderer indices. */
    public class j_2 {
        public d_2 this$0$ = d_2.this;
        public List<Integer> c = new ArrayList<>();
    }
}
