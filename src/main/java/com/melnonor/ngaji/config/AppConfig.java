/*
 * Fixed kilometre limits for the map and search radii; the trending radius of 100 is twice the 50
 * km caps.
 */
package com.melnonor.ngaji.config;

public class AppConfig {
    /** Home map radius in km before the user moves the seek bar. */
    public static final int DEFAULT_KM_HOME = 10;
    /** Largest home map radius in km. */
    public static final int MAX_KM = 50;
    /** Largest search radius in km. */
    public static final int MAX_KM_SEARCH = 50;
    /** Radius in km the trending screen sends. */
    public static final int TRENDING_KM = 100;
}
