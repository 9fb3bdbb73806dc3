package com.bribenia.markcollector.config;

/**
 * Library-wide settings: the collector's endpoints and whether debug logs are written.
 */
public class Configuration {

    /**
     * The collector's address; both endpoints below hang from it. The app's one server setting, the
     * system property rtveplay.server (e.g. http://127.0.0.1:8080), takes the place of its scheme and host.
     */
    public static final String COLLECTOR_URL = System.getProperty("rtveplay.server", "https://collector.example") + "/api";
    /**
     * GET with the query parameters tagName and viewName: the view's active tags as a JSON array.
     */
    public static final String ACTIVE_TAGS_URL = COLLECTOR_URL + "/activeTags";
    /**
     * POST of one mark as a JSON object; %s is the data set id.
     */
    public static final String MARKS_URL = COLLECTOR_URL + "/dataSets/%s/marks";

    private static Configuration instance;

    private boolean activeDebugLog;

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public void setActiveDebugLog(boolean activeDebugLog) {
        this.activeDebugLog = activeDebugLog;
    }

    public boolean isActiveDebugLog() {
        return activeDebugLog;
    }
}
