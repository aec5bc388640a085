/*
 * Runs each HTTP request on a new thread, joining the server URL from the settings with the path,
 * and posts the outcome back to the main thread through a Handler. The callback gets the body as
 * UTF-8 text, or null on a non-200 status, a bad URL, a timeout or any other error, so every
 * callback must handle null. When calls overlap, callbacks run in the order the requests finish,
 * which can differ from the order of the calls.
 */
package com.zalralor.helpers;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Connections to the app's server, whose address the settings file gives.
 */
public class HttpClient {
    public static final String TAG = HttpClient.class.getName();
    private static final HttpClient instance = new HttpClient();
    /**
     * Bound to the main looper so that callbacks can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        /**
         * Runs on the main thread with the answer's body, or null when the call failed.
         */
        void onResult(String body);
    }

    public static HttpClient get() {
        return instance;
    }

    public URLConnection makeUrlConnection(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // Ten seconds each for connecting and for reading; past either limit the request fails
            // and the callback gets null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection;
        } catch (Exception e) {
            L.e(TAG, Strings.build("Bad url: ", url), e);
            // request then throws on the null connection, and its catch turns that into a null
            // result.
            return null;
        }
    }

    /**
     * Calls path on the server on a background thread; body, when not null, is sent as the request.
     */
    public void call(final String method, final String path, final String body, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = request(method, Strings.build(ConfigManager.get().getServerUrl(), path), body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private String request(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) makeUrlConnection(url);
            connection.setRequestMethod(method);
            // setDoOutput must come before getOutputStream. GET calls pass a null body and send
            // nothing.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any other status, including other 2xx codes, counts as a failure and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                result.write(buffer, 0, read);
            }
            in.close();
            // The bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads is decoded whole.
            return result.toString("UTF-8");
        } catch (Exception e) {
            L.e(TAG, Strings.build("Request failed: ", url), e);
            return null;
        }
    }
}
