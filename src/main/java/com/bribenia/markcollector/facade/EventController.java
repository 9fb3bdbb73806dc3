/*
 * Gives the facade one entry point to three services, each created by the protected constructor,
 * so only same-package code such as MarkCollector builds one. For asynchronous work the service
 * builds a task, the caller's listener is attached, and the task is executed, so results arrive
 * through the listener and not as a return value. The no-argument getActiveTags and
 * getScheduledActiveTagTasks only read what the data store already holds.
 */
package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.service.ActiveTagService;
import com.bribenia.markcollector.service.MarkService;
import com.bribenia.markcollector.service.ScheduledTaskService;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;
import java.util.List;

public class EventController extends Controller{

    private MarkService markService;
    private ActiveTagService activeTagService;
    private ScheduledTaskService scheduledTaskService;

    protected EventController() {
        markService = new MarkService();
        activeTagService = new ActiveTagService();
        scheduledTaskService = new ScheduledTaskService();
    }

    public void recordActiveTagEvent(ActiveTag activeTag, HashMap<String, Object> eventData, MarkAsyncTask.OnMarkListener onEventListener){
        MarkAsyncTask markAsyncTask = markService.recordActiveTagEvent(activeTag, eventData);
        // The callback is set before execute so the listener is in place when the task reports its
        // result.
        markAsyncTask.setmCallback(onEventListener);
        markAsyncTask.execute();
    }


    public ScheduledActiveTagTask startTimedActiveTag(ActiveTag activeTag){
        return scheduledTaskService.startTimedActiveTag(activeTag);
    }

    public ScheduledActiveTagTask stopTimedActiveTag(ActiveTag activeTag){
        return scheduledTaskService.stopTimedActiveTag(activeTag);
    }

    /**
     * Unlike the public overload below, which returns the cached list, this starts a new fetch and
     * reports through the listener.
     */
    protected void getActiveTags(String tagName, String viewName, ActiveTagAsyncTask.OnEventListener onEventListener){
        ActiveTagAsyncTask activeTagAsyncTask = activeTagService.getActiveTags(tagName, viewName);
        activeTagAsyncTask.setmCallback(onEventListener);
        activeTagAsyncTask.execute();
    }

    public List<ActiveTag> getActiveTags(){
        return getDataStore().getActiveTags();
    }

    public HashMap<String, ScheduledActiveTagTask> getScheduledActiveTagTasks(){
        return getDataStore().getScheduledActiveTagTasks();
    }
}
