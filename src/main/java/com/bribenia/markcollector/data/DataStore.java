/*
 * Holds the library's shared state in one lazily created instance that every caller reaches
 * through getInstance. The private constructor runs cleanDataStore, so a fresh store and a reset
 * store start from the same values: ids and device data null, flags false, secsPlayed 0, and an
 * empty tag list and task map. The accessors take no lock of their own. The tag list and the
 * scheduled-task map are handed out live, so callers such as ScheduledTaskService add and remove
 * entries in place, and every holder of the store sees the change.
 */
package com.bribenia.markcollector.data;

import android.app.Activity;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The library's state, one instance per process: the view and device being reported, the
 * device, session, user and content ids, the session bookkeeping and the active tags.
 */
public class DataStore {

    /**
     * Created on the first getInstance call and never cleared; cleanDataStore resets the fields
     * but keeps this same object.
     */
    private static DataStore instance;

    private Activity mContext;
    private HashMap<String, Object> viewContext;
    private String dataSetId;
    private String appName;
    private String viewName;
    private String deviceModel;
    private String deviceOs;
    private String deviceCarrier;
    /**
     * The caller's array is kept, not a copy, so later writes to that array show through
     * getDeviceResolution; the same holds for coordinates.
     */
    private int[] deviceResolution;
    private Double[] coordinates;
    private String did;
    private String sid;
    private String uid;
    private String cid;
    private boolean activeSession;
    private boolean neededResetSecsPlayed;
    private boolean inForeground;
    /**
     * Boxed so that null can mean not yet set; unboxing either of these while it is null throws
     * NullPointerException.
     */
    private Long maxInactivityIntervalInSeconds;
    private Long lastActiveSessionTimestamp;
    /**
     * Unlike the other Longs, this starts at 0 after every reset, so reading it right after
     * cleanDataStore gives 0 rather than null.
     */
    private Long secsPlayed;
    private List<ActiveTag> activeTags;
    /**
     * Keyed by the active tag id; ScheduledTaskService uses that key to keep one Timer per tag and
     * to find it again when stopping.
     */
    private HashMap<String, ScheduledActiveTagTask> scheduledActiveTagTasks;

    private DataStore() {
        cleanDataStore();
    }

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * store; the accessors below take no lock.
     */
    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * Puts every field back to its starting value, ids included.
     */
    public void cleanDataStore() {
        // After a reset the store keeps no reference to the Activity.
        mContext = null;
        viewContext = null;
        dataSetId = null;
        appName = null;
        viewName = null;
        deviceModel = null;
        deviceOs = null;
        deviceCarrier = null;
        deviceResolution = null;
        coordinates = null;
        did = null;
        sid = null;
        uid = null;
        cid = null;
        activeSession = false;
        neededResetSecsPlayed = false;
        inForeground = false;
        maxInactivityIntervalInSeconds = null;
        lastActiveSessionTimestamp = null;
        secsPlayed = 0L;
        // New collections replace the old ones rather than clearing them, so a list or map fetched
        // before the reset keeps its old entries, and no Timer of a task in the old map is
        // cancelled here.
        activeTags = new ArrayList<>();
        scheduledActiveTagTasks = new HashMap<>();
    }

    public Activity getmContext() {
        return mContext;
    }

    public void setmContext(Activity mContext) {
        this.mContext = mContext;
    }

    public HashMap<String, Object> getViewContext() {
        return viewContext;
    }

    public void setViewContext(HashMap<String, Object> viewContext) {
        this.viewContext = viewContext;
    }

    public String getDataSetId() {
        return dataSetId;
    }

    public void setDataSetId(String dataSetId) {
        this.dataSetId = dataSetId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public int[] getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(int[] deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public Double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isActiveSession() {
        return activeSession;
    }

    public void setActiveSession(boolean activeSession) {
        this.activeSession = activeSession;
    }

    public boolean getNeededResetSecsPlayed() {
        return neededResetSecsPlayed;
    }

    public void setNeededResetSecsPlayed(boolean neededResetSecsPlayed) {
        this.neededResetSecsPlayed = neededResetSecsPlayed;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public Long getMaxInactivityIntervalInSeconds() {
        return maxInactivityIntervalInSeconds;
    }

    public void setMaxInactivityIntervalInSeconds(Long maxInactivityIntervalInSeconds) {
        this.maxInactivityIntervalInSeconds = maxInactivityIntervalInSeconds;
    }

    public Long getLastActiveSessionTimestamp() {
        return lastActiveSessionTimestamp;
    }

    public void setLastActiveSessionTimestamp(Long lastActiveSessionTimestamp) {
        this.lastActiveSessionTimestamp = lastActiveSessionTimestamp;
    }

    public Long getSecsPlayed() {
        return secsPlayed;
    }

    public void setSecsPlayed(Long secsPlayed) {
        this.secsPlayed = secsPlayed;
    }

    /**
     * The live list; callers may clear it.
     */
    public List<ActiveTag> getActiveTags() {
        return activeTags;
    }

    /**
     * Replaces the list that getActiveTags hands out; a reference taken from the old list no
     * longer follows the store.
     */
    public void setActiveTags(List<ActiveTag> activeTags) {
        this.activeTags = activeTags;
    }

    /**
     * The live map of scheduled tasks, keyed by their id.
     */
    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks() {
        // Removing a task from this map does not stop it; ScheduledTaskService.stopTimedActiveTag
        // also calls removeTask to cancel its Timer.
        return scheduledActiveTagTasks;
    }
}
