/*
 * Turns a map into Gson JSON, either as an org.json JSONObject or as a URL-encoded string.
 */
package com.evdelix.ysdk.util;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParam {

    public static JSONObject map2JsonString(HashMap<String, Object> map) {
        try {
            // Re-parses the Gson text, so nested maps and lists become nested JSONObject and
            // JSONArray values.
            return new JSONObject(new Gson().toJson(map));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The map's JSON, URL-encoded as UTF-8.
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
        try {
            // The whole JSON text is encoded, so braces and quotes become percent escapes.
            return URLEncoder.encode(new Gson().toJson(map), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
