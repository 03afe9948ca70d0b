/*
 * Collects key and value pairs into one JSON object through chained a calls, and toString gives
 * its JSON text.
 */
package com.qq.e.comm.plugin.D;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom parameters of a statistics event.
 */
public class f {
    private final JSONObject params = new JSONObject();

    public f a(String key, Object value) {
        try {
            // A pair that JSONObject rejects is printed and dropped, so the chain goes on.
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
