/*
 * Holds the library's process-wide state in static fields and drives its setup and teardown. Three
 * shorter init overloads fill in defaults and delegate to the full one. That one copies view,
 * device, location, device id and session id details into the data store, builds both controllers,
 * optionally hooks Application lifecycle callbacks, and fetches the active tags, starting each
 * Timed one before handing the list to the caller. A repeat init for the same view name skips this
 * and returns the cached tags. destroy reverses the setup, and the other static accessors use the
 * data store, so they expect init to have run.
 */
package com.bribenia.markcollector.facade;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.bribenia.markcollector.config.Configuration;
import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.ScheduledActiveTagTask;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkCollector {

    private static DataStore dataStore;
    private static boolean isInitialized;
    private static boolean disableActivityLifecycleCallbacks;
    private static String currentSid;
    private static String currentDid;
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    public static EventController eventController;
    public static PlayerController playerController;

    /**
     * An empty options map means maxInactivityIntervalInSeconds falls back to 1800 and the
     * lifecycle flag keeps its previous value.
     */
    public static void init(String dataSetId, String tagName, String viewName, HashMap<String, Object> viewContext,
                            Boolean useLocation, Boolean activeLogs, Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        init(dataSetId, tagName, viewName, viewContext, useLocation, activeLogs, new HashMap<String, Object>(), activity, onEventListener);
    }

    /**
     * Turns debug logs off and passes empty options.
     */
    public static void init(String dataSetId, String tagName, String viewName, HashMap<String, Object> viewContext,
                            Boolean useLocation, Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        init(dataSetId, tagName, viewName, viewContext, useLocation, false, new HashMap<String, Object>(), activity, onEventListener);
    }

    public static void init(String dataSetId, String tagName, String viewName, HashMap<String, Object> viewContext,
                            Boolean useLocation, HashMap<String, Object> options, Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        init(dataSetId, tagName, viewName, viewContext, useLocation, false, options, activity, onEventListener);
    }

    public static void init(String dataSetId, String tagName, String viewName, HashMap<String, Object> viewContext,
                            Boolean useLocation, Boolean activeLogs, HashMap<String, Object> options, Activity activity, final ActiveTagAsyncTask.OnEventListener onEventListener){
        // Debug logging is set on every call, even when the rest of init is skipped for an already
        // initialized view.
        Configuration.getInstance().setActiveDebugLog(activeLogs);
        dataStore = DataStore.getInstance();
        // ensure init will happen once for the view
        if(!isInitialized || !dataStore.getViewName().equals(viewName)){
            dataStore.setmContext(activity);
            dataStore.setViewContext(viewContext);
            dataStore.setDataSetId(dataSetId);
            dataStore.setAppName(tagName);
            dataStore.setViewName(viewName);
            dataStore.setDeviceModel(MarkCollectorUtil.getDeviceModel());
            dataStore.setDeviceOs(MarkCollectorUtil.getDeviceOs());
            dataStore.setDeviceCarrier(MarkCollectorUtil.getDeviceCarrier());
            dataStore.setDeviceResolution(MarkCollectorUtil.getDeviceResolution());

            // useLocation is unboxed here, so a null argument throws; coordinates stay as they
            // were when no location is available.
            if(useLocation){
                Location location = MarkCollectorUtil.getLocation();
                if(location!=null){
                    dataStore.setCoordinates(new Double[]{location.getLatitude(),location.getLongitude()});
                }
            }

            // currentDid is static and destroy does not reset it, so after a first init generates
            // an id, every later init writes that same id back into the data store through the
            // else branch.
            if(currentDid==null && (dataStore.getDid()==null || dataStore.getDid().isEmpty())){
                dataStore.setDid(MarkCollectorUtil.getUniqueDeviceId());
                currentDid = dataStore.getDid();
            }else if(currentDid!=null){
                dataStore.setDid(MarkCollector.currentDid);
            }

            // A fresh session id is made only when neither the static copy nor the data store has
            // one; a non-null id in the data store wins and is copied into currentSid; only when
            // the store holds null is currentSid restored.
            if(currentSid==null && (dataStore.getSid()==null || dataStore.getSid().isEmpty())){
                dataStore.setSid(MarkCollectorUtil.getUniqueSessionId(dataStore.getDid()));
                currentSid = dataStore.getSid();
            }else if(dataStore.getSid()!=null){
                currentSid = dataStore.getSid();
            }else if(currentSid!=null){
                dataStore.setSid(currentSid);
            }
            // Opens the session and clears the reset flag, which MarkService sets whenever it
            // starts a new session.
            dataStore.setActiveSession(true);
            dataStore.setNeededResetSecsPlayed(false);

            // The option value must be an Integer: 600 gives a 600 second limit, while a Long or
            // String value fails the cast below.
            if(options==null || options.isEmpty() || !options.containsKey("maxInactivityIntervalInSeconds")){
                dataStore.setMaxInactivityIntervalInSeconds(1800L);
            }else{
                dataStore.setMaxInactivityIntervalInSeconds(((Integer)options.get("maxInactivityIntervalInSeconds")).longValue());
            }

            // The flag is static and only changes when the key is present, so a value set by one
            // init carries over to later inits that omit it.
            if(options!=null && !options.isEmpty() && options.containsKey("disableActivityLifecycleCallbacks")){
                disableActivityLifecycleCallbacks = (Boolean) options.get("disableActivityLifecycleCallbacks");
            }

            eventController = new EventController();
            playerController = new PlayerController();

            // The flag is set before the tag fetch, so a second init for the same view during the
            // fetch takes the else branch and gets whatever tags the data store holds at that
            // moment.
            isInitialized = true;
            if(!disableActivityLifecycleCallbacks) {
                registerActivityLifecycleCallbacks();
            }
            // Timed tags are started before the list is stored and passed on, so their scheduled
            // tasks exist when the caller's onSuccess runs; onEventListener must be non-null on
            // every path.
            eventController.getActiveTags(tagName, viewName, new ActiveTagAsyncTask.OnEventListener() {
                @Override
                public void onSuccess(List<ActiveTag> list) {
                    for(ActiveTag actag: list){
                        if("Timed".equals(actag.getEvent().getEventType())){
                            eventController.startTimedActiveTag(actag);
                        }
                    }
                    dataStore.setActiveTags(list);
                    onEventListener.onSuccess(list);
                }

                @Override
                public void onFailure(Exception e) {
                    onEventListener.onFailure(e);
                }
            });
            System.out.println("MarkCollector initialized.");
        }else{
            onEventListener.onSuccess(dataStore.getActiveTags());
        }
    }

    public static HashMap<String, Object> getViewContext(){
        return dataStore.getViewContext();
    }

    public static Long getMaxInactivityIntervalInSeconds(){
        return dataStore.getMaxInactivityIntervalInSeconds();
    }

    public static void setViewContext(HashMap<String, Object> viewContext){
        dataStore.setViewContext(viewContext);
    }

    /**
     * Re-registering moves the lifecycle callbacks to the application of the new activity and
     * drops those on the previous context.
     */
    public static void setActivityContext(Activity activityContext){
        dataStore.setmContext(activityContext);
        if(!disableActivityLifecycleCallbacks) {
            registerActivityLifecycleCallbacks();
        }
    }

    public static Activity getActivityContext(){
        // Any exception while reading the context is printed and replaced by a new Activity
        // instance instead of being thrown.
        try{
            return dataStore.getmContext();
        } catch(Exception e){
            e.printStackTrace();
            return new Activity();
        }
    }

    public static void setContentId(String cid){
        dataStore.setCid(cid);
    }

    public static void setUserId(String uid){
        dataStore.setUid(uid);
    }


    /**
     * destroy activity components of the library including static flags and cancels all scheduled active tag tasks.
     */
    public static void destroy(){
        if(isInitialized){
            // iterate over a copy since entries are removed from the map inside the loop
            for(Map.Entry<String, ScheduledActiveTagTask> entry: new HashMap<String, ScheduledActiveTagTask>(dataStore.getScheduledActiveTagTasks()).entrySet()){
                entry.getValue().removeTask();
                // Removes by the task's own id, so the map is expected to be keyed by
                // ScheduledActiveTagTask.getId().
                dataStore.getScheduledActiveTagTasks().remove(entry.getValue().getId());
            }
            playerController.disposePlayerServices();
            // Callbacks are unregistered before cleanDataStore because unregistering reads the
            // activity context from the data store.
            if(!disableActivityLifecycleCallbacks) {
                unregisterActivityLifecycleCallbacks();
            }
            dataStore.cleanDataStore();
            // Later destroy calls do nothing until init runs again.
            isInitialized = false;
            System.out.println("MarkCollector destroyed.");
        }
    }

    private static void registerActivityLifecycleCallbacks(){
        // Unregistering first keeps at most one callback object registered, so repeated init or
        // setActivityContext calls do not stack listeners.
        unregisterActivityLifecycleCallbacks();
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks(){

            @Override
            public void onActivityResumed(Activity activity) {
                // inForeground follows resume and pause of every activity in the application,
                // since the callbacks are registered on the Application.
                dataStore.setInForeground(true);
            }

            @Override
            public void onActivityPaused(Activity activity){
                dataStore.setInForeground(false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying any activity of the application tears down the whole library, and
                // init must run again afterwards.
                MarkCollector.destroy();
            }
        };
        dataStore.getmContext().getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private static void unregisterActivityLifecycleCallbacks(){
        // Does nothing when no callback is registered; otherwise the data store must still hold an
        // activity.
        if(activityLifecycleCallbacks!=null){
            dataStore.getmContext().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }
    }
}
