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
 * Stand-in for ExoPlayer UI's StyledPlayerControlView as the shrunk build named it, with the
 * private members and private inner classes (settings and track adapters, their view holders)
 * that the app's click listeners (app/ui/listeners) and app/runner/ActionRunnable reach. The
 * real view is the library's; nothing creates this one.
 */
public class d_2 extends FrameLayout {

    /** The full-screen listener (OnFullScreenModeChangedListener). */
    public interface l_2 {
        void a(boolean isFullScreen);
    }

    /** The playback speed adapter: c = speed texts, d = speeds times 100. */
    public static class g_2 {
        public String[] c;
        public int[] d;
    }

    /** The main settings adapter: d = the sub texts shown under each setting. */
    public static class i_2 {
        public final String[] d = new String[2];
    }

    /** A settings row (SettingViewHolder): e() is its adapter position. */
    public static class h_2 {
        public d_2 this$0;
        public int position;

        public int e() {
            return position;
        }
    }

    /** A sub-setting row (SubSettingViewHolder): e() is its adapter position. */
    public static class f_2 {
        public d_2 this$0;
        public int position;

        public int e() {
            return position;
        }
    }

    /** The audio track adapter: c = the renderer indices it selects for. */
    public static class b_2 {
        public d_2 this$0$;
        public final List<Integer> c = new ArrayList<>();
    }

    /** The text track adapter: c = the renderer indices it selects for. */
    public static class j_2 {
        public d_2 this$0$;
        public final List<Integer> c = new ArrayList<>();
    }

    public l_2 U;
    public ImageView F0;
    public boolean V;
    public Drawable M;
    public Drawable N;
    public String O;
    public String P;
    public g_2 s0 = new g_2();
    public Object C0;
    public PopupWindow t0;
    public String[] u0;
    public int[] x0;
    public int p0;
    public DefaultTrackSelector A0;
    public i_2 r0 = new i_2();

    public d_2(Context context) {
        super(context);
        t0 = new PopupWindow(context);
    }

    /** Shows the settings window with the given adapter (displaySettingsWindow). */
    public void e(Object adapter) {
        t0.showAsDropDown(this);
    }

    /** Refreshes the controls after a change (updateAll). */
    public void n() {
        invalidate();
    }

    /** A click on a settings row (onSettingViewClicked): 0 speed, 1 audio track, else close. */
    public static void a(d_2 view, int position) {
        if (position == 0) {
            view.p0 = 0;
            view.e(view.s0);
        } else if (position == 1) {
            view.p0 = 1;
            view.e(view.C0);
        } else {
            view.t0.dismiss();
        }
    }
}
