/*
 * Shows a lab report in a WebView. A background task requests the report endpoint with the token
 * and report id from the intent, and keeps the whole response body as text. onPostExecute then
 * opens the Google Docs viewer with that text as the document address. reportContent is written
 * only in the background step and read only after it finishes.
 */
package com.velvavel;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadReportActivity extends AppCompatActivity {
    /**
     * Response body from the report endpoint, or "" if the request failed.
     */
    public String reportContent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_report);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the "labrepId" extra is absent.
        int labRepId = bundle.getInt("labrepId");
        String token = bundle.getString("token");

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    // Token and id are joined into the query as they are. Token "abc" and id 42
                    // give reportPdfUrl + "?token=abc&labReportId=42".
                    Uri uri = Uri.parse(AppUtils.reportPdfUrl + "?token=" + token + "&labReportId=" + labRepId);
                    String queryUrl = String.valueOf(uri);

                    StringBuilder response = new StringBuilder();
                    try {
                        URL url = new URL(queryUrl);
                        // The response body is read completely in the background, and the whole body is used as
                        // the PDF address.
                        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                        InputStreamReader isr = new InputStreamReader(con.getInputStream());
                        char[] buff = new char[1024];
                        int read = 0;
                        // Reads in 1024-char chunks and appends only the count actually read, so
                        // the last partial chunk adds no stale chars.
                        while ((read = isr.read(buff)) != -1) {
                            response.append(buff, 0, read);
                        }
                        reportContent = response.toString();
                    } catch (Exception e) {
                        // On failure the viewer URL ends with "url=" followed by nothing.
                        reportContent = "";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Status-bar styling runs on the main thread after the download, and only on API
                // 21 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = DownloadReportActivity.this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(DownloadReportActivity.this.getResources().getColor(R.color.blue_900));
                }
                /// Here you will initialise the object of webview and give an URL in loadUrl()
                WebView webview = findViewById(R.id.webViewDownloadreport);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebViewClient(new WebViewClient());
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                // The report text is appended after "url=" unchanged, so any whitespace or newline
                // in the body becomes part of the address.
                String finalUrl = "https://docs.google.com/gview?embedded=true&url=" + reportContent;
                webview.loadUrl(finalUrl);
            }
        }.execute();
    }

}
