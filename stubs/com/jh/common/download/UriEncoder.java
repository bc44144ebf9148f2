package com.jh.common.download;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Stands in for the platform's URL encoder.
 */
public class UriEncoder {

    /**
     * The url without its query, followed by the params as its new query, values URL-encoded.
     */
    public static String appendParams(Map<String, String> params, String url) {
        int index = url.indexOf('?');
        StringBuilder sb = new StringBuilder(index < 0 ? url : url.substring(0, index));
        String separator = "?";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = "&";
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
