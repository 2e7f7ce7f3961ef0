package com.to.base;

public final class R {

    public static final class attr {
        public static final int in_circle_color = com.lib.tosdk.R.attr.in_circle_color;
        public static final int round_corner = com.lib.tosdk.R.attr.round_corner;
        public static final int round_enable = com.lib.tosdk.R.attr.round_enable;
    }

    public static final class color {
        public static final int to_black = com.lib.tosdk.R.color.to_black;
        public static final int to_white = com.lib.tosdk.R.color.to_white;
    }

    public static final class drawable {
        public static final int to_iv_back = com.lib.tosdk.R.drawable.to_iv_back;
        public static final int to_iv_close = com.lib.tosdk.R.drawable.to_iv_close;
    }

    public static final class id {
        public static final int iv_back = com.lib.tosdk.R.id.iv_back;
        public static final int iv_close = com.lib.tosdk.R.id.iv_close;
        public static final int statusbarutil_fake_status_bar_view = com.lib.tosdk.R.id.statusbarutil_fake_status_bar_view;
        public static final int statusbarutil_translucent_view = com.lib.tosdk.R.id.statusbarutil_translucent_view;
        public static final int tv_title = com.lib.tosdk.R.id.tv_title;
        public static final int web_view = com.lib.tosdk.R.id.web_view;
    }

    public static final class layout {
        public static final int to_activity_to_web_view = com.lib.tosdk.R.layout.to_activity_to_web_view;
    }

    public static final class style {
        public static final int BaseActivityTheme = com.lib.tosdk.R.style.BaseActivityTheme;
        public static final int transparent_activity = com.lib.tosdk.R.style.transparent_activity;
    }

    public static final class styleable {
        public static final int[] CircleCountDownProgressbar = com.lib.tosdk.R.styleable.CircleCountDownProgressbar;
        public static final int CircleCountDownProgressbar_in_circle_color = com.lib.tosdk.R.styleable.CircleCountDownProgressbar_in_circle_color;
        public static final int[] RoundRelativeLayout = com.lib.tosdk.R.styleable.RoundRelativeLayout;
        public static final int RoundRelativeLayout_round_corner = com.lib.tosdk.R.styleable.RoundRelativeLayout_round_corner;
        public static final int RoundRelativeLayout_round_enable = com.lib.tosdk.R.styleable.RoundRelativeLayout_round_enable;
    }
}
