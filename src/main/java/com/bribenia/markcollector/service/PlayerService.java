/*
 * Base player service that reads the DataStore's active tags and flags which "Player" event names
 * are configured. It declares the attach and trigger hooks that subclasses override; here each
 * hook only writes a verbose log line. Subclasses read the flags through getActiveTagEvents, so
 * attachAllActiveTagEvents must run before those checks.
 */
package com.bribenia.markcollector.service;

import android.util.Log;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;

public class PlayerService extends Service {

    /**
     * Log tag taken from this class's simple name, so subclasses log under the base name.
     */
    private String TAG = PlayerService.class.getSimpleName();
    /**
     * Event name to flag. Configured names map to true and all others are absent, so get returns
     * null rather than false.
     */
    private HashMap<String, Boolean> activeTagEvents = new HashMap<>();

    /**
     * Sets a flag for each recognised event name on a tag of type Player; other names are ignored
     * and a repeated name just sets the same key again. The map is never cleared, so a second call
     * only adds flags. Every tag must have an event, because getEvent() is used with no null
     * check.
     */
    public void attachAllActiveTagEvents(){

        for (ActiveTag activeTag: getDataStore().getActiveTags()) {
            if("Player".equals(activeTag.getEvent().getEventType())) {

                switch (activeTag.getEvent().getEventName()) {
                    case "Media Load Start":
                        activeTagEvents.put("Media Load Start", true);
                        break;
                    case "Media Load End":
                        activeTagEvents.put("Media Load End", true);
                        break;
                    case "Media Start":
                        activeTagEvents.put("Media Start", true);
                        break;
                    case "Media Finish":
                        activeTagEvents.put("Media Finish", true);
                        break;
                    case "Media Play":
                        activeTagEvents.put("Media Play", true);
                        break;
                    case "Media Pause":
                        activeTagEvents.put("Media Pause", true);
                        break;
                    case "Media Seek":
                        activeTagEvents.put("Media Seek", true);
                        break;
                    case "Media Ad Start":
                        activeTagEvents.put("Media Ad Start", true);
                        break;
                    case "Media Ad Click":
                        activeTagEvents.put("Media Ad Click", true);
                        break;
                    case "Media Ad Skip":
                        activeTagEvents.put("Media Ad Skip", true);
                        break;
                    case "Media Ad End":
                        activeTagEvents.put("Media Ad End", true);
                        break;
                    case "Media Buffer Change":
                        activeTagEvents.put("Media Buffer Change", true);
                        break;
                    case "Media Dispose":
                        activeTagEvents.put("Media Dispose", true);
                        break;
                    case "Media Error":
                        activeTagEvents.put("Media Error", true);
                        break;
                    case "Media Heartbeat":
                        activeTagEvents.put("Media Heartbeat", true);
                        break;
                }
            }
        }

    }

    public HashMap<String, Boolean> getActiveTagEvents() {
        return activeTagEvents;
    }

    /**
     * The default only logs, so services without callback proxies accept the call and do nothing.
     */
    public void attachActiveTagEvent(ActiveTag activeTag, String evClassName, String evName, MarkAsyncTask.OnMarkListener callback){

        Log.v(TAG, "Method not implemented");
    }

    public void loadStartEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void loadEndEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void startEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void finishEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void playEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void pauseEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void seekingEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void adStartEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void adClickEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void adSkipEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void adEndEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void bufferChangeEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void errorEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    public void disposeEventTrigger(){

        Log.v(TAG, "Method not implemented");
    }

    /**
     * Declared to throw CloneNotSupportedException; the MediaPlayerService override drops that
     * clause.
     */
    public void isAliveEventTrigger() throws CloneNotSupportedException {

        Log.v(TAG, "Method not implemented");
    }
}
