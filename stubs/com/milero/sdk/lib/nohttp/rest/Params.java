// Stand-in for the SDK's bundled HTTP library: the parameters of a request, in insertion order.
package com.milero.sdk.lib.nohttp.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Params {

    private final Map<String, List<Object>> values = new LinkedHashMap<String, List<Object>>();

    void add(String key, Object value) {
        List<Object> list = values.get(key);
        if (list == null) {
            list = new ArrayList<Object>();
            values.put(key, list);
        }
        list.add(value);
    }

    /** The first value added under key (its toString() form), or null. */
    public Object getFirstValue(String key) {
        List<Object> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** key=value pairs joined by '&', URL-encoded as UTF-8; "" when there are none. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, List<Object>> entry : values.entrySet()) {
                for (Object value : entry.getValue()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
