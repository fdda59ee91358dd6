package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer UI's private SpannedToHtmlConverter, whose private SpanInfo (c_3) the
 * app's copied comparators (comparators.OrderComparator, comparators.SortComparator) order:
 * a = span start, b = span end, c = opening tag, d = closing tag.
 */
public final class c_2 {

    public static final class c_3 {
        public int a;
        public int b;
        public String c;
        public String d;
    }
}
