// Stand-in for the "com.wu.utils.okhttp" request headers (not served by any registry), written for
// this project from the app's call sites.
package com.wu.utils.okhttp.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final Map<String, String> map = new LinkedHashMap<>();

    /** A null value is kept here and left out of the request. */
    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
