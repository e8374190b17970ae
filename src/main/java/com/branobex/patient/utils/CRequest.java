package com.branobex.patient.utils;

import java.util.HashMap;
import java.util.Map;

/** Splits a link into its page (before "?") and its query parameters. */
public class CRequest {

    /** The link without its query. */
    public static String UrlPage(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /** The link's query parameters by name; empty when it has none. */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        int query = url.indexOf('?');
        if (query < 0) {
            return params;
        }
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
