package com.bribenia.markcollector.service;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the request for the active tags of an application's view.
 */
public class ActiveTagService extends Service {

    /**
     * The task is returned unstarted; the caller sets its callback and executes it.
     */
    public ActiveTagAsyncTask getActiveTags(String tagName, String viewName) {
        try {
            return new ActiveTagAsyncTask(Configuration.ACTIVE_TAGS_URL
                    + "?tagName=" + URLEncoder.encode(tagName, "UTF-8")
                    + "&viewName=" + URLEncoder.encode(viewName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
