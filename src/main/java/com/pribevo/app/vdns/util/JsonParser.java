package com.pribevo.app.vdns.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the text out of a dictation result: the first candidate word of each ws entry.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each cw list is taken.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // Bad input returns whatever was read before the error, possibly an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
