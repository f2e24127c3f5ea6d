/*
 * Sends form-encoded POST requests, each on its own new thread, and returns the outcome on the
 * main thread through a Handler. post does the blocking work and turns any non-200 status or I/O
 * failure into an IOException. doPost maps that exception to a fixed error message for onError;
 * otherwise it hands the body to onSuccess. A JSONException thrown from onSuccess is logged here,
 * so callers can read fields with getString without their own catch.
 */
package garmevik.jedigames.platform.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import garmevik.jedigames.platform.callback.GarmeVikRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

/**
 * 网络请求：在子线程 POST，在主线程回调
 */
public class GarmeVikHttpRequest {
    private static final String TAG = "GarmeVikHttpRequest";

    public static void doPost(Activity activity, final String url, final String params, final GarmeVikRequestCallback callback) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread called
        // doPost.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = null;
                String error = null;
                try {
                    // Only IOException is caught; any other exception thrown here ends the thread,
                    // and no callback is posted.
                    info = post(url, params);
                } catch (IOException e) {
                    Log.e(TAG, url, e);
                    error = "网络异常，请稍后重试";
                }
                // Copied into final locals so the anonymous Runnable can capture them.
                final String result = info;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only one of errorMsg and result is set, so an error skips onSuccess
                        // entirely.
                        if (errorMsg != null) {
                            callback.onError(errorMsg);
                            return;
                        }
                        try {
                            callback.onSuccess(result);
                        } catch (JSONException e) {
                            // The answer lacked a field the caller reads; that callback ends here.
                            Log.e(TAG, url + " " + result, e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after ten seconds; a timeout surfaces as
            // IOException and so reaches onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // params is written as UTF-8 bytes unchanged, so it must already be form-encoded.
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, for example 500, becomes an IOException with the message
            // "HTTP 500", which the caller reports with the generic error message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4 KB chunks until read returns -1, then decodes the whole
                // body as UTF-8 at once, so multi-byte characters split across chunks still decode
                // correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // disconnect runs on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }
}
