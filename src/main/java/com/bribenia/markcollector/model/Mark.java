package com.bribenia.markcollector.model;

import java.util.HashMap;

/**
 * One record sent to the collector: which tag fired, for which device, session, user and content,
 * with the view context and event data merged into contentData. Sent as JSON with these field
 * names.
 */
public class Mark {

    private String activeTag;
    private String userId;
    private String cid;
    private int deviceIdVerification;
    private Double[] coordinates;
    private String deviceId;
    private String sessionId;
    private boolean activeSession;
    private HashMap<String, Object> version;
    private HashMap<String, Object> contentData;

    public void setActiveTag(String activeTag) {
        this.activeTag = activeTag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceIdVerification(int deviceIdVerification) {
        this.deviceIdVerification = deviceIdVerification;
    }

    public void setCoordinates(Double[] coordinates) {
        this.coordinates = coordinates;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setActiveSession(boolean activeSession) {
        this.activeSession = activeSession;
    }

    public void setVersion(HashMap<String, Object> version) {
        this.version = version;
    }

    public void setContentData(HashMap<String, Object> contentData) {
        this.contentData = contentData;
    }
}
