/*
 * Builds a Mark for one active tag event and passes it to MarkLocator.record, whose task the
 * caller executes. First it updates session state shared in the data store: an idle gap longer
 * than the maximum inactivity interval starts a new session id, and a closed session is reopened
 * by any tag other than "2". The mark's context is a copy of the view context plus device details,
 * with contentData merged last. User and content ids come from explicit values first and are
 * derived from the context otherwise.
 */
package com.bribenia.markcollector.service;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.data.MarkLocator;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.model.Mark;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.bribenia.markcollector.util.MarkCollectorUtil;

import java.util.HashMap;

public class MarkService extends Service{

    private String SCHEMA_VERSION = "1.0.0";

    public MarkAsyncTask recordActiveTagEvent(ActiveTag activeTag, HashMap<String, Object> contentData){
        Mark mark = new Mark();
        DataStore ds = getDataStore();
        if(ds.getDid()==null || ds.getDid().isEmpty()){
            // A device id is generated here too, in case a mark is recorded before init has set
            // one.
            ds.setDid(MarkCollectorUtil.getUniqueDeviceId());
        }

        // using currentTimestamp to know if timeout before new session has occured
        long currentTimestamp = System.currentTimeMillis();
        // case first run on mark recording
        if(ds.getLastActiveSessionTimestamp()==null){
            // Setting the timestamp to now makes the timeout check below see a gap of about zero
            // on the first mark.
            ds.setLastActiveSessionTimestamp(System.currentTimeMillis());
        }
        // case timeout occurs between records
        if(ds.isActiveSession() && (currentTimestamp-ds.getLastActiveSessionTimestamp())/1000>ds.getMaxInactivityIntervalInSeconds()){
            // The gap is divided by 1000 with integer division before comparing: with the default
            // 1800, a gap of 1,800,999 ms gives 1800 and keeps the session, while 1,801,000 ms
            // gives 1801 and starts a new one.
            ds.setNeededResetSecsPlayed(true);
            // creating new session id after timeout
            ds.setSid(MarkCollectorUtil.getUniqueSessionId(ds.getDid()));

            // active tag "2" closes the session instead of updating the timestamp
            if(activeTag.getActiveTagId().equals("2")){
                // With the session closed, the next tag other than "2" takes the branch below and
                // generates another session id.
                ds.setActiveSession(false);
            }else{
                ds.setLastActiveSessionTimestamp(currentTimestamp);
            }
        }else if(!activeTag.getActiveTagId().equals("2")){
            // updating timestamp if interval between records is less than max allowed inactivity interval
            ds.setLastActiveSessionTimestamp(currentTimestamp);
            // reopening the session if it was closed
            if(!ds.isActiveSession()){
                // Reopening sets the reset flag and a new session id, as the timeout path does.
                ds.setNeededResetSecsPlayed(true);
                ds.setActiveSession(true);
                ds.setSid(MarkCollectorUtil.getUniqueSessionId(ds.getDid()));
            }
        }
        // The copy is shallow: top-level keys added below stay out of the stored view context, but
        // nested maps are shared, so replacing topics further down also changes the data store's
        // own nested map.
        HashMap<String, Object> viewContext = new HashMap<String, Object>();
        if(ds.getViewContext()!=null){
            viewContext.putAll(ds.getViewContext());
        }

        // setting user id from datastore or view context or empty string
        if(ds.getUid()!=null && !ds.getUid().isEmpty()){
            mark.setUserId(ds.getUid());
        }else if(viewContext.containsKey("digitalData")
                && ((HashMap)viewContext.get("digitalData")).containsKey("user")
                && ((HashMap)((HashMap)viewContext.get("digitalData")).get("user")).containsKey("profile")
                && ((HashMap)((HashMap)((HashMap)viewContext.get("digitalData")).get("user")).get("profile")).containsKey("profileID")){
            // Each level of digitalData.user.profile must be a HashMap and profileID a String,
            // otherwise these casts throw.
            mark.setUserId((String)((HashMap)((HashMap) ((HashMap) viewContext.get("digitalData")).get("user")).get("profile")).get("profileID"));
        }else if(viewContext.containsKey("userId"))
            mark.setUserId((String)ds.getViewContext().get("userId"));
        else{
            mark.setUserId("");
        }

        // setting content id
        if(ds.getCid()!=null && !ds.getCid().isEmpty()){
            mark.setCid(ds.getCid());
        }else{
            mark.setCid(MarkCollectorUtil.buildCid(activeTag, viewContext));
        }

        // converting topics to an array
        if(viewContext.containsKey("digitalData")
                && ((HashMap)viewContext.get("digitalData")).containsKey("page")
                && ((HashMap)((HashMap)viewContext.get("digitalData")).get("page")).containsKey("category")
                && ((HashMap)((HashMap)((HashMap)viewContext.get("digitalData")).get("page")).get("category")).containsKey("topics")){
            // Walks the same path the condition checked, then replaces topics in the category map
            // with the converted value; the previous value returned by put lands in savedTopics.
            Object savedTopics = viewContext.get("digitalData");
            savedTopics = ((HashMap)savedTopics).get("page");
            savedTopics = ((HashMap)savedTopics).get("category");
            Object originalTopics = ((HashMap)savedTopics).get("topics");
            Object alteredTopics = MarkCollectorUtil.castTopicsToArray(originalTopics);
            savedTopics = ((HashMap)savedTopics).put("topics", alteredTopics);
        }

        String orientation = MarkCollectorUtil.getDeviceOrientation();

        // setting mark props
        mark.setActiveTag(activeTag.getActiveTagId());
        mark.setDeviceIdVerification(0);
        mark.setCoordinates(ds.getCoordinates());
        mark.setDeviceId(ds.getDid());
        mark.setSessionId(ds.getSid());
        // Reflects the session update above, so a "2" tag recorded after a timeout carries
        // activeSession false.
        mark.setActiveSession(ds.isActiveSession());

        // adding device information to the context
        viewContext.put("deviceModel", ds.getDeviceModel());
        viewContext.put("deviceOs", ds.getDeviceOs());
        viewContext.put("deviceCarrier", ds.getDeviceCarrier());
        viewContext.put("deviceResolution", ds.getDeviceResolution());
        viewContext.put("deviceOrientation", orientation);

        // The schema version goes into its own map under the key "schema".
        HashMap<String, Object> version = new HashMap<String, Object>();
        version.put("schema", this.SCHEMA_VERSION);
        mark.setVersion(version);

        // merging initialized context with content data
        viewContext.putAll(contentData);

        //setting merged context to mark
        mark.setActiveTag(activeTag.getActiveTagId());
        // contentData was merged last, so its keys override both the view context and the device
        // fields; a deviceOs key in contentData, for example, replaces the data store's value. A
        // null contentData makes that putAll throw.
        mark.setContentData(viewContext);
        // The returned task is not started yet; EventController attaches the listener and executes
        // it.
        return MarkLocator.record(ds.getDataSetId(), mark);
    }

    @Override
    protected String onPostExecute(String... params){
        return null;
    }
}
