package com.bribenia.markcollector.model;

import java.util.Timer;

/**
 * A timed tag being recorded on its own Timer, under the tag's id.
 */
public class ScheduledActiveTagTask {

    private final String id;
    private final Timer timer;

    public ScheduledActiveTagTask(String id, Timer timer) {
        this.id = id;
        this.timer = timer;
    }

    public String getId() {
        return id;
    }

    /**
     * Stops the recording for good.
     */
    public void removeTask() {
        timer.cancel();
    }
}
