// Stand-in for the SDK's bundled HTTP library: the response code and headers of a response.
package com.milero.sdk.lib.nohttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> source;

    /**
     * Copies the given header map, dropping the null (status line) key. Names keep the spelling
     * the server used; lookups in getSource() ignore case.
     */
    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                List<String> values = map.get(entry.getKey());
                if (values == null) {
                    values = new ArrayList<String>();
                    map.put(entry.getKey(), values);
                }
                values.addAll(entry.getValue());
            }
        }
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            entry.setValue(Collections.unmodifiableList(entry.getValue()));
        }
        this.source = Collections.unmodifiableMap(map);
    }

    /** Header name to its values, as received. */
    public Map<String, List<String>> getSource() {
        return source;
    }

    /** First value of the named header (case-insensitive), or null. */
    public String getFirstValue(String name) {
        List<String> values = name == null ? null : source.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Headers{code=" + responseCode + ", " + source + "}";
    }
}
