package com.bribenia.markcollector.model;

/**
 * A tag the collector wants recorded: its id and the event that triggers it. Read from the
 * collector's JSON, e.g. {"activeTagId":"7","event":{"eventType":"Player","eventName":"Media Play"}}.
 */
public class ActiveTag implements Cloneable {

    private String activeTagId;
    private Event event;

    public String getActiveTagId() {
        return activeTagId;
    }

    public void setActiveTagId(String activeTagId) {
        this.activeTagId = activeTagId;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * A shallow copy: changing the copy's id leaves the tag alone, the event is shared.
     */
    public static Object cloneObject(ActiveTag activeTag) {
        try {
            return activeTag.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What triggers a tag. eventType is "Player" for player events (eventName e.g. "Media Play")
     * or "Timed" for a tag recorded every periodicity milliseconds. triggerAlways records a
     * heartbeat even while paused.
     */
    public static class Event {

        private String eventType;
        private String eventName;
        private boolean triggerAlways;
        private long periodicity;

        public String getEventType() {
            return eventType;
        }

        public String getEventName() {
            return eventName;
        }

        public boolean getTriggerAlways() {
            return triggerAlways;
        }

        public long getPeriodicity() {
            return periodicity;
        }
    }
}
