package com.g5e;

public final class R {
    public static final class drawable {
        public static final int logo=0x7f020031;
    }
    public static final class id {
        public static final int appIcon=0x7f0a0032;
        public static final int description=0x7f0a0038;
        public static final int notificationLayout=0x7f0a0031;
        public static final int progress_bar=0x7f0a0037;
        public static final int progress_bar_frame=0x7f0a0036;
        public static final int progress_text=0x7f0a0033;
        public static final int time_remaining=0x7f0a0035;
        public static final int title=0x7f0a0034;
    }
    public static final class layout {
        public static final int status_bar_ongoing_event_progress_bar=0x7f030009;
    }
    public static final class string {
        public static final int notification_download_complete=0x7f060026;
        public static final int notification_download_failed=0x7f060027;
        public static final int notification_time_remaining=0x7f060028;
        public static final int state_completed=0x7f06002e;
        public static final int state_connecting=0x7f06002c;
        public static final int state_downloading=0x7f06002d;
        public static final int state_failed=0x7f06003a;
        public static final int state_failed_cancelled=0x7f060039;
        public static final int state_failed_fetching_url=0x7f060037;
        public static final int state_failed_sdcard_full=0x7f060038;
        public static final int state_failed_unlicensed=0x7f060036;
        public static final int state_fetching_url=0x7f06002b;
        public static final int state_idle=0x7f06002a;
        public static final int state_paused_by_request=0x7f060031;
        public static final int state_paused_network_setup_failure=0x7f060030;
        public static final int state_paused_network_unavailable=0x7f06002f;
        public static final int state_paused_roaming=0x7f060034;
        public static final int state_paused_sdcard_unavailable=0x7f060035;
        public static final int state_paused_wifi_disabled=0x7f060033;
        public static final int state_paused_wifi_unavailable=0x7f060032;
        public static final int state_unknown=0x7f060029;
        public static final int text_button_cancel=0x7f060041;
        public static final int text_button_no=0x7f060040;
        public static final int text_button_resume_cellular=0x7f06003c;
        public static final int text_button_wifi_settings=0x7f06003d;
        public static final int text_button_yes=0x7f06003f;
        public static final int text_close=0x7f06003e;
        public static final int text_paused_cellular=0x7f06003b;
    }
    public static final class style {
        public static final int ButtonBackground=0x7f050008;
        public static final int NotificationText=0x7f050005;
        public static final int NotificationTextSecondary=0x7f050009;
        public static final int NotificationTextShadow=0x7f050006;
        public static final int NotificationTitle=0x7f050007;
    }
}
