package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.data.DataStore;

/**
 * Base of the facades; they share the library's single DataStore.
 */
public class Controller {

    public DataStore getDataStore() {
        return DataStore.getInstance();
    }
}
