package com.bribenia.markcollector.service;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records "Timed" tags every periodicity milliseconds, each on its own Timer, and keeps the tasks
 * in the DataStore under the tag's id.
 */
public class ScheduledTaskService extends Service {

    private final MarkService markService = new MarkService();

    /**
     * The first record comes one period after the start. A tag already scheduled keeps its task.
     */
    public ScheduledActiveTagTask startTimedActiveTag(final ActiveTag activeTag) {
        HashMap<String, ScheduledActiveTagTask> tasks = getDataStore().getScheduledActiveTagTasks();
        ScheduledActiveTagTask task = tasks.get(activeTag.getActiveTagId());
        if (task == null) {
            Timer timer = new Timer();
            long periodicity = activeTag.getEvent().getPeriodicity();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    markService.recordActiveTagEvent(activeTag, new HashMap<String, Object>()).execute();
                }
            }, periodicity, periodicity);
            task = new ScheduledActiveTagTask(activeTag.getActiveTagId(), timer);
            tasks.put(task.getId(), task);
        }
        return task;
    }

    /**
     * Returns the stopped task, or null when the tag was not scheduled.
     */
    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTag) {
        ScheduledActiveTagTask task = getDataStore().getScheduledActiveTagTasks().remove(activeTag.getActiveTagId());
        if (task != null) {
            task.removeTask();
        }
        return task;
    }
}
