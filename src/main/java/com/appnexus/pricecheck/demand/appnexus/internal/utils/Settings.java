/*
 * Process-wide static settings: the bid server host, which UTRequest reads when it is built, and a
 * location digit count where -1 means full precision.
 */
package com.appnexus.pricecheck.demand.appnexus.internal.utils;

public class Settings {
    public static enum UT_VERSION {
        /**
         * Lowercased, this name becomes the URL path segment /ut/v1.
         */
        V1
    }

    // -1: full precision
    private static int locationDecimalDigits = -1;
    // bid server: host and optional port
    private static String host = "localhost";

    public static int getLocationDecimalDigits() {
        return locationDecimalDigits;
    }

    public static void setLocationDecimalDigits(int digits) {
        locationDecimalDigits = digits;
    }

    public static String getHost() {
        return host;
    }

    public static void setHost(String h) {
        host = h;
    }
}
