package com.lannotix.start;

public final class R {
    public static final class id {
        public static final int webView = 2131624392;
    }
    public static final class string {
        public static final int web_view_validation_alert = 2131230859;
    }
    public static final class layout {
        public static final int web_dialog = 2130968746;
    }
}
