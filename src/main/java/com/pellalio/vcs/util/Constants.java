package com.pellalio.vcs.util;

public class Constants {
    /**
     * Path between the log server's domain (no trailing '/') and the endpoint name.
     */
    public static String API_VERSION = "/api/v1/";
}
