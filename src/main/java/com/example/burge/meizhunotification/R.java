package com.example.burge.meizhunotification;

public final class R {
    public static final class anim {
        public static final int anim_in = 0x7f05000e;
        public static final int anim_out = 0x7f05000f;
    }
    public static final class color {
        public static final int colorAccent = 0x7f0e005d;
        public static final int colorPrimary = 0x7f0e005e;
        public static final int colorPrimaryDark = 0x7f0e005f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080056;
        public static final int activity_vertical_margin = 0x7f080057;
    }
    public static final class drawable {
        public static final int notify = 0x7f0202e0;
    }
    public static final class id {
        public static final int iv_icon = 0x7f0f00aa;
        public static final int tv_content = 0x7f0f019d;
        public static final int tv_time = 0x7f0f0309;
        public static final int tv_title = 0x7f0f045a;
        public static final int v_state_bar = 0x7f0f0481;
    }
    public static final class layout {
        public static final int activity_main = 0x7f04005a;
        public static final int layout_notification = 0x7f040118;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class style {
        public static final int NotificationAnim = 0x7f0a00c4;
    }
}
