/*
 * Sends one Mark to a data set's marks URL built by MarkLocator. doInBackground serializes the
 * mark with Gson, POSTs it and reads back the body, keeping any exception in a field instead of
 * throwing it. onPostExecute, on the main thread, then picks onFailure or onSuccess from that
 * field. Failures are logged only when debug logging is on, and are otherwise silent unless a
 * callback is set.
 */
package com.bribenia.markcollector.task;

import android.os.AsyncTask;
import android.util.Log;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.model.Mark;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one mark to the collector as JSON in the background. The callback, when set, gets the
 * collector's answer or the failure on the main thread.
 */
public class MarkAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = MarkAsyncTask.class.getSimpleName();

    public interface OnMarkListener {
        void onSuccess(String response);

        void onFailure(Exception e);
    }

    private final String url;
    private final Mark mark;
    private OnMarkListener mCallback;
    private Exception exception;

    public MarkAsyncTask(String url, Mark mark) {
        this.url = url;
        this.mark = mark;
    }

    public void setmCallback(OnMarkListener mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Any answer outside 2xx is a failure.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {
            // Serialized inside the try, so a Gson failure reaches onFailure the same way a
            // network error does.
            String json = new Gson().toJson(mark);
            if (Configuration.getInstance().isActiveDebugLog()) {
                Log.d(TAG, "POST " + url + " " + json);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Needed before getOutputStream so that the connection sends a request body.
                connection.setDoOutput(true);
                OutputStream body = connection.getOutputStream();
                body.write(json.getBytes("UTF-8"));
                // The body is written and closed before getResponseCode, which is the call that
                // waits for the collector's answer.
                body.close();
                int code = connection.getResponseCode();
                // For example, 204 passes and its empty body gives an empty string, while 404 or
                // 500 goes to onFailure.
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; each pass copies only the n bytes
                // read, at most 4096.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    response.write(buffer, 0, n);
                }
                return response.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            if (Configuration.getInstance().isActiveDebugLog()) {
                Log.d(TAG, "Mark not sent to " + url, e);
            }
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (mCallback == null) {
            return;
        }
        if (exception != null) {
            mCallback.onFailure(exception);
        } else {
            mCallback.onSuccess(response);
        }
    }
}
