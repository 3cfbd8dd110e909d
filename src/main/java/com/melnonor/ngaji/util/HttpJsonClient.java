/*
 * Builds a URL-encoded form from name-value pairs with HttpUploader.appendField, sends it with
 * HttpUploader.send under the given method, and parses the reply text into one JSONObject.
 */
package com.melnonor.ngaji.util;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the pairs as a form and reads the reply as one JSON object.
 */
public class HttpJsonClient {

    /**
     * Returns null when no answer comes or the answer is not a JSON object.
     */
    public JSONObject request(String url, String method, List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            HttpUploader.appendField(form, pair.getName(), pair.getValue());
        }
        String body = HttpUploader.send(url, method, form.toString());
        try {
            // A null body means send has already logged the failure. A JSON array or plain text
            // throws instead, and the catch below turns that into null.
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Log.d("HTTPJSON", "Not JSON from " + url);
            return null;
        }
    }
}
