/*
 * Base AsyncTask whose background and post-execute hooks return null, giving subclasses the
 * instance from DataStore.getInstance() through getDataStore.
 */
package com.bribenia.markcollector.service;

import android.os.AsyncTask;

import com.bribenia.markcollector.data.DataStore;

public class Service extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... strings) {
        return null;
    }

    protected String onPostExecute(String... strings) {
        return null;
    }

    public DataStore getDataStore(){
        return DataStore.getInstance();
    }

}
