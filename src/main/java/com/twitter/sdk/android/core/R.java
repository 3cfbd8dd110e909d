package com.twitter.sdk.android.core;

/**
 * Constant ids grouped by kind, which callers read by field name.
 */
public final class R {

    public static final class id {
        public static final int tw__spinner = 2131296576;
        public static final int tw__web_view = 2131296577;
    }

    public static final class layout {
        public static final int tw__activity_oauth = 2131427466;
    }
}
