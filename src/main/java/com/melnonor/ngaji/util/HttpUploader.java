/*
 * Sends URL-encoded forms over HttpURLConnection and returns the reply body as UTF-8 text. upload
 * and HttpJsonClient.request both build the form with appendField and pass it to send, which
 * writes the form as the request body and reads the whole reply. Every exception becomes null;
 * this includes error statuses, because getInputStream throws for them.
 */
package com.melnonor.ngaji.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the fields as a form and gives back the reply's body.
 */
public class HttpUploader {

    /**
     * Returns null on failure.
     */
    public String upload(String url, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        // HashMap iteration order is unspecified, so the fields may be sent in any order.
        for (Map.Entry<String, String> field : params.entrySet()) {
            appendField(form, field.getKey(), field.getValue());
        }
        return send(url, "POST", form.toString());
    }

    static void appendField(StringBuilder form, String name, String value) {
        try {
            // The separator goes only between fields. Example: a=1 and b="x y" give "a=1&b=x+y",
            // since URLEncoder writes a space as a plus sign.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this rethrow never happens in practice.
            throw new IllegalStateException(e);
        }
    }

    static String send(String url, String method, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d("HTTP", "No answer from " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs after success and after failure alike, so the connection is released on
                // both paths.
                connection.disconnect();
            }
        }
    }
}
