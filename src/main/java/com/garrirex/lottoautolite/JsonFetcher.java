package com.garrirex.lottoautolite;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request with the params in the query string and reads the body as a JSON object; any
 * I/O or parse failure gives null. The system property "lottoautolite.server" (e.g.
 * "http://127.0.0.1:8765"), when set, replaces the URL's scheme and host.
 */
public class JsonFetcher {

    /**
     * Returns the body parsed as a JSON object, or null on a refused connection, timeout, HTTP
     * error status, or a body that is not a JSON object. A null params map also ends in null.
     */
    public JSONObject fetchJson(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair opens with "?" and the rest join with "&". An empty map adds no
                // query. HashMap iteration order decides the pair order.
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // URLEncoder uses form encoding, so "2001 01" goes out as "2001+01".
            URL target = new URL(url + query);
            String server = System.getProperty("lottoautolite.server");
            if (server != null && !server.isEmpty()) {
                target = new URL(server + target.getFile());
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object, such as "<html>", throws here and so gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and failure alike.
                conn.disconnect();
            }
        }
    }
}
