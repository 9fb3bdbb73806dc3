package com.bribenia.markcollector.data;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.model.Mark;
import com.bribenia.markcollector.task.MarkAsyncTask;

/**
 * Where marks go: the collector's data set of the given id.
 */
public class MarkLocator {

    /**
     * The task is returned unstarted; the caller sets its callback and executes it.
     */
    public static MarkAsyncTask record(String dataSetId, Mark mark) {
        return new MarkAsyncTask(String.format(Configuration.MARKS_URL, dataSetId), mark);
    }
}
