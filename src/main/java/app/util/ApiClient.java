/*
 * Builds a form-encoded body from a map, POSTs it with HttpURLConnection and reads the whole reply
 * as UTF-8 text. The seven aliases at the end all delegate to post, so they behave the same.
 * closeQuietly is a separate static helper that post does not use. On Android a call made on the
 * main thread throws NetworkOnMainThreadException, which is caught, so the call returns "".
 */
package app.util;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// Form POST of the given fields to the URL; returns the response body, or "" on failure.
public class ApiClient {

    public String post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, in the map's iteration order: {a=1, b=x
                // y} gives "a=1&b=x+y".
                if (form.length() > 0) {
                    form.append("&");
                }
                // String.valueOf turns a null value into "null". A null key makes URLEncoder
                // throw, and the method then returns "".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called, or that call throws.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try {
                // The writer is closed before the response is read, which completes the request
                // body.
                try (OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "UTF-8")) {
                    out.write(form.toString());
                }
                StringBuilder stringBuilder = new StringBuilder();
                // getInputStream throws for HTTP statuses of 400 and above, so an error reply
                // gives "" instead of its body.
                try (InputStreamReader ins = new InputStreamReader(con.getInputStream(), "UTF-8")) {
                    char[] buffer = new char[1024];
                    int read;
                    while ((read = ins.read(buffer)) != -1) {
                        // Only the chars actually read are appended, since the last chunk can be
                        // shorter than 1024.
                        stringBuilder.append(buffer, 0, read);
                    }
                }
                return stringBuilder.toString();
            } finally {
                // Runs whether the block returns or throws, before the outer catch handles the
                // exception.
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty response body also returns "", so callers cannot tell a failure from an
            // empty reply.
            return "";
        }
    }

    // Closes the reader, printing any error, then disconnects; either may be null.
    public static void closeQuietly(Reader reader, HttpURLConnection connection) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Each alias passes its arguments unchanged to post.
     */
    public String sendRequest(String url, Map<String, String> params) { return post(url, params); }
    public String request(String url, Map<String, String> params) { return post(url, params); }
    public String makeRequest(String url, Map<String, String> params) { return post(url, params); }
    public String sendPostRequest(String url, Map<String, String> params) { return post(url, params); }
    public String postRequest(String url, Map<String, String> params) { return post(url, params); }
    public String postForm(String url, Map<String, String> params) { return post(url, params); }
    public String send(String url, Map<String, String> params) { return post(url, params); }
}
