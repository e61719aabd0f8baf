/*
 * Sends a GET request in the background to the notified-test URL held in AppUtils, with the
 * session token and a lab report id as query parameters. The whole response body is read into a
 * string. The reader and connection are handed to ApiClient.closeQuietly on every path through the
 * inner try. Exceptions are printed, and the task's result is null in all cases.
 */
package app.ui;

import android.os.AsyncTask;

import app.util.ApiClient;
import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class LabReportFetchTask extends AsyncTask {
    public Long labReportId;
    public String token;

    public LabReportFetchTask(Long labReportId, String token) {
        this.labReportId = labReportId;
        this.token = token;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            String docRequest = AppUtils.readNotifiedTestUrl;
            // The token is URL-encoded; labReportId is appended as-is, so a null becomes the text "null".
            docRequest += "?token=" + URLEncoder.encode(token, "UTF-8");
            docRequest += "&labReportId=" + labReportId;
            HttpsURLConnection con = null;
            InputStreamReader in = null;
            StringBuilder response = new StringBuilder();
            try {
                URL url = new URL(docRequest);
                con = (HttpsURLConnection) url.openConnection();
                in = new InputStreamReader(con.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Reads up to 1024 characters per call until read returns -1 at the end of the
                // stream.
                while ((read = in.read(buff)) != -1) {
                    response.append(buff, 0, read);
                }
                String s = response.toString();
                return  null;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                // in and con may still be null here when building the URL or opening the
                // connection threw.
                ApiClient.closeQuietly(in, con);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
