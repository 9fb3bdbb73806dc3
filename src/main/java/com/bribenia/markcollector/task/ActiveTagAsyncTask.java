/*
 * Fetches a view's active tags from a URL built by ActiveTagService. doInBackground runs the GET
 * off the main thread and keeps any exception in a field. onPostExecute then passes either the
 * tags or that exception to the listener set through setmCallback. The callback must be set before
 * the request ends, since onPostExecute reads it only then; with no callback the result is
 * dropped.
 */
package com.bribenia.markcollector.task;

import android.os.AsyncTask;
import android.util.Log;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.model.ActiveTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the active tags from the collector in the background and hands them, or the failure, to
 * the callback on the main thread.
 */
public class ActiveTagAsyncTask extends AsyncTask<Void, Void, List<ActiveTag>> {

    private static final String TAG = ActiveTagAsyncTask.class.getSimpleName();

    public interface OnEventListener {
        void onSuccess(List<ActiveTag> list);

        void onFailure(Exception e);
    }

    private final String url;
    private OnEventListener mCallback;
    private Exception exception;

    public ActiveTagAsyncTask(String url) {
        this.url = url;
    }

    public void setmCallback(OnEventListener mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Any answer but 200 with a JSON array of tags is a failure.
     */
    @Override
    protected List<ActiveTag> doInBackground(Void... params) {
        try {
            if (Configuration.getInstance().isActiveDebugLog()) {
                Log.d(TAG, "GET " + url);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                }
                Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                // Gson yields null for an empty body, which the next line turns into an empty
                // list, so onSuccess never gets null.
                List<ActiveTag> activeTags = new Gson().fromJson(reader, new TypeToken<ArrayList<ActiveTag>>() {}.getType());
                return activeTags != null ? activeTags : new ArrayList<ActiveTag>();
            } finally {
                // Runs on success and on failure alike, so each call releases its connection.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Kept for onPostExecute, which chooses onFailure whenever this field is set; the null
            // return is not what marks the failure.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<ActiveTag> activeTags) {
        if (mCallback == null) {
            return;
        }
        if (exception != null) {
            mCallback.onFailure(exception);
        } else {
            mCallback.onSuccess(activeTags);
        }
    }
}
