package com.seltara.cxx.hw;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int icon = 0x7f0c0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0e001b;
        public static int default_web_client_id = 0x7f0e0046;
        public static int facebook_app_id = 0x7f0e0047;
        public static int facebook_client_token = 0x7f0e0048;
        public static int fb_login_protocol_scheme = 0x7f0e004c;
        public static int gcm_defaultSenderId = 0x7f0e004d;
        public static int google_api_key = 0x7f0e004e;
        public static int google_app_id = 0x7f0e004f;
        public static int google_crash_reporting_api_key = 0x7f0e0050;
        public static int google_storage_bucket = 0x7f0e0051;
        public static int project_id = 0x7f0e0053;
    }
}
