package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Twitter class: getLogger() gives the kit's logger.
 */
public class Twitter {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
