package com.jh.utils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the platform's URL parser.
 */
public class UrlResolution {

    /**
     * The url's query as a map in its order, values decoded; empty when there is none.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        int index = url == null ? -1 : url.indexOf('?');
        if (index < 0) {
            return params;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }
}
