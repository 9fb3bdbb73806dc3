/*
 * Bridges a SimpleExoPlayer to the mark-recording service. The ExoPlayerListener built in the
 * constructor calls the trigger methods here. Each trigger looks up the active tag for a fixed
 * event name with type "Player" and, when one is found, executes a MarkAsyncTask from MarkService
 * with a snapshot map from buildContentData. Tags can also be bound to raw Player.EventListener
 * callbacks through attachActiveTagEvent, served by one lazily created reflective proxy. Played
 * time is tracked across snapshots in millisecsPlayed, chunkTimeStarted and playerStatusBefore,
 * which startEventTrigger resets. disposeEventTrigger ends the session by cancelling the heartbeat
 * timer and removing both listeners from the player.
 */
package com.bribenia.markcollector.exoplayer.service;

import android.util.Pair;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bribenia.markcollector.exoplayer.util.ExoPlayerListener;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.service.MarkService;
import com.bribenia.markcollector.service.PlayerService;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;

public class ExoPlayerService extends PlayerService {

    /**
     * Status labels written into each snapshot's playerStatus and compared against
     * playerStatusBefore to drive the played-time accounting.
     */
    private final String STATE_PLAYING = "PLAYING";
    private final String STATE_PAUSED = "PAUSED";

    private ExoPlayerListener exoPlayerListener;

    /**
     * Single dynamic proxy shared by every tag attached with the "EventListener" type; null until
     * the first such attach, and null again after disposal.
     */
    private Player.EventListener attachListener;
    /**
     * Played time in milliseconds, summed only over spans the player reports as playing; each
     * snapshot reads it as whole seconds.
     */
    private int millisecsPlayed;
    /**
     * Start of the current playing span; the time between it and the next snapshot is what gets
     * added to millisecsPlayed.
     */
    private Date chunkTimeStarted;
    /**
     * "LOADED" matches none of the branches in accumulateMillisecsPlayed, so no time accumulates
     * until startEventTrigger sets PLAYING.
     */
    private String playerStatusBefore = "LOADED";
    /**
     * Maps a Player.EventListener method name to the tag to record and the callback for its task;
     * a second attach with the same name replaces the first pair.
     */
    private final HashMap<String, Pair<ActiveTag, MarkAsyncTask.OnMarkListener>> attachActiveTagEvents = new HashMap<>();
    private MarkService markService;
    private SimpleExoPlayer player;

    /**
     * Order matters here: the ExoPlayerListener built below starts its 30-second heartbeat timer
     * and its ad listeners at once and calls back into this service, so markService is created and
     * attachAllActiveTagEvents runs before the listener exists.
     */
    public ExoPlayerService(SimpleExoPlayer player, ImaAdsLoader imaAdsLoader) {
        this.millisecsPlayed = 0;
        this.chunkTimeStarted = new Date();
        this.player = player;
        // The heartbeat reads the player from its Timer thread: that is logged, not thrown.
        this.player.setThrowsWhenUsingWrongThread(false);
        markService = new MarkService();
        attachAllActiveTagEvents();
        exoPlayerListener = new ExoPlayerListener(this, imaAdsLoader);
        this.player.addListener(exoPlayerListener);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Only the "EventListener" type is handled; any other type string is ignored without error.
     * The first call creates the proxy and adds it to the player. Every call then stores or
     * replaces the entry for eventName, so tags attached later reach the same proxy without a
     * second listener being added.
     */
    @Override
    public void attachActiveTagEvent(ActiveTag activeTag, String eventListenerType, String eventName, MarkAsyncTask.OnMarkListener onMarkListener) {
        switch (eventListenerType) {
            case "EventListener":
                if (attachListener == null) {

                    attachListener = (Player.EventListener) Proxy.newProxyInstance(
                            Player.EventListener.class.getClassLoader(),
                            new Class<?>[]{Player.EventListener.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    // The proxy's own identity, so that the player can find it to remove it.
                                    if (method.getDeclaringClass() == Object.class) {
                                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : toString();
                                    }
                                    // Every other callback is looked up by its method name; a
                                    // matching entry records its tag with a fresh snapshot and the
                                    // stored callback. Any exception is swallowed, so a failed
                                    // record never reaches the player's listener dispatch.
                                    try {
                                        String eventName = method.getName();
                                        Pair<ActiveTag, MarkAsyncTask.OnMarkListener> data = attachActiveTagEvents.get(eventName);
                                        if (data != null) {
                                            MarkAsyncTask task = markService
                                                    .recordActiveTagEvent(data.first, buildContentData());
                                            task.setmCallback(data.second);
                                            task.execute();
                                        }
                                    } catch (Exception e) {
                                        // do nothing
                                    }
                                    // Listener callbacks return void, so this value is discarded.
                                    return false;
                                }
                            });
                    this.player.addListener(attachListener);
                }
                this.attachActiveTagEvents.put(eventName, new Pair<>(activeTag, onMarkListener));
                break;
        }
    }

    /**
     * Called by the listener together with startEventTrigger when tracks first change (with an ads
     * loader, on the second change). Like every trigger below, it records nothing when no active
     * tag matches the name, and its task runs without a callback.
     */
    @Override
    public void loadStartEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Load Start", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Reached at most once per listener: when buffering first reaches 95 percent with loading
     * stopped, after main content has begun.
     */
    @Override
    public void loadEndEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Load End", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Resets the played-time accounting: the counter returns to zero and the current span starts
     * now as PLAYING. The reset happens before buildContentData, so this event's own snapshot
     * already reflects it with secsPlayed 0.
     */
    @Override
    public void startEventTrigger() {
        this.millisecsPlayed = 0;
        this.playerStatusBefore = STATE_PLAYING;
        this.chunkTimeStarted = new Date();
        ActiveTag activeTag = findByEventNameAndEventType("Media Start", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Called when the listener sees the player reach STATE_ENDED.
     */
    @Override
    public void finishEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Finish", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Called when the player becomes ready with playWhenReady set, but only after main content has
     * started and never on the first ready state after a seek.
     */
    @Override
    public void playEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Play", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Called when the player is ready but not set to play, except on the ready state right after a
     * seek.
     */
    @Override
    public void pauseEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Pause", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Called when the buffered percentage differs from the last one the listener reported.
     */
    @Override
    public void bufferChangeEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Buffer Change", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Called on every processed seek; the ready state that follows is then reported as neither
     * play nor pause.
     */
    @Override
    public void seekingEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Seek", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * The ad triggers come from IMA ad events registered by the listener, and only when it was
     * given an ads loader.
     */
    @Override
    public void adStartEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Ad Start", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    @Override
    public void adClickEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Ad Click", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    @Override
    public void adSkipEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Ad Skip", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    @Override
    public void adEndEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Ad End", "Player");
        if(activeTag != null) {
            markService.recordActiveTagEvent(
                    activeTag,
                    buildContentData()).execute();
        }
    }

    /**
     * Acts only while the listener is still attached, so a repeated call does nothing. The dispose
     * mark is sent only when its flag is on and a tag exists. In that case the data store's active
     * tags are also cleared, so later lookups in findByEventNameAndEventType return null. Teardown
     * runs whether or not a mark was sent.
     */
    @Override
    public void disposeEventTrigger() {
        if (exoPlayerListener != null) {
            if (this.getActiveTagEvents().get("Media Dispose") != null && this.getActiveTagEvents().get("Media Dispose")) {
                ActiveTag activeTag = findByEventNameAndEventType("Media Dispose", "Player");
                if(activeTag != null) {
                    markService.recordActiveTagEvent(
                            activeTag,
                            buildContentData()).execute();
                    getDataStore().getActiveTags().clear();
                }
            }
            disposeExoPlayerService();
        }
    }

    /**
     * Runs from the listener's Timer thread every 30 seconds. A tag with triggerAlways records on
     * every tick. Otherwise a tick records only while getState reports PLAYING, so paused or ended
     * playback sends no heartbeat.
     */
    @Override
    public void isAliveEventTrigger() {
        ActiveTag activeTag = findByEventNameAndEventType("Media Heartbeat", "Player");
        if(activeTag != null) {
            if (!activeTag.getEvent().getTriggerAlways() && this.getState() == STATE_PLAYING) {
                markService.recordActiveTagEvent(
                        activeTag,
                        buildContentData()).execute();
            } else if (activeTag.getEvent().getTriggerAlways()) {
                markService.recordActiveTagEvent(
                        activeTag,
                        buildContentData()).execute();
            }
        }
    }

    /**
     * Cancels the heartbeat timer first, then detaches both listeners and drops the references;
     * disposeEventTrigger checks the listener reference to skip repeat teardown.
     */
    public void disposeExoPlayerService() {
        exoPlayerListener.removeTimerTask();
        player.removeListener(exoPlayerListener);
        if (attachListener != null) {
            player.removeListener(attachListener);
        }
        exoPlayerListener = null;
        attachListener = null;
    }

    /**
     * Takes one snapshot of the player for a mark. Reading it also advances the played-time
     * accounting, so each call can change millisecsPlayed. Every value is computed before any key
     * is put, so a NullPointerException during the reads returns an empty map rather than a
     * partial one.
     */
    private HashMap<String, Object> buildContentData() {
        HashMap<String, Object> contentData = new HashMap<>();
        try {
            // Width and height come from the format selected by the first track selection, or 0
            // when that selection has no selected format.
            final int videoWidth = ((ExoTrackSelection) this.player.getCurrentTrackSelections().get(0)).getSelectedFormat() != null
                                ? ((ExoTrackSelection) this.player.getCurrentTrackSelections().get(0)).getSelectedFormat().width
                                :0;
            final int videoHeight = ((ExoTrackSelection) this.player.getCurrentTrackSelections().get(0)).getSelectedFormat() != null
                            ? ((ExoTrackSelection) this.player.getCurrentTrackSelections().get(0)).getSelectedFormat().height
                            :0;
            final String playerStatus = this.getState();
            // Duration and position are converted from milliseconds to whole seconds by integer
            // division; for example, 95400 ms gives 95.
            final long mediaDuration =this.player.getDuration() / 1000;
            final int[] mediaResolution = {videoWidth, videoHeight};
            final long currentPosition = this.player.getCurrentPosition() / 1000;
            final int bufferPercentage = this.player.getBufferedPercentage();
            final float playbackRate = this.player.getPlaybackParameters().speed;
            this.accumulateMillisecsPlayed(playerStatus);
            // millisecsPlayed / 1000 is already integer division, so 2500 ms becomes 2, which is
            // stored as a long after floor and round.
            contentData.put("secsPlayed", Math.round(Math.floor(this.millisecsPlayed / 1000)));
            contentData.put("playerStatus", playerStatus);
            contentData.put("mediaType", "Video");
            contentData.put("mediaDuration", mediaDuration);
            contentData.put("mediaResolution", mediaResolution);
            contentData.put("currentPosition", currentPosition);
            contentData.put("bufferPercentage", bufferPercentage);
            contentData.put("playbackRate", playbackRate);
        }catch (NullPointerException e){
            // do nothing
        }
        return contentData;
    }

    /**
     * Any playback state but Player.STATE_ENDED with playWhenReady set, buffering included, counts
     * as playing.
     */
    private String getState() {
        if (this.player.getPlayWhenReady() && this.player.getPlaybackState() != Player.STATE_ENDED) {
            return STATE_PLAYING;
        } else {
            return STATE_PAUSED;
        }
    }

    /**
     * Adds elapsed time from chunkTimeStarted according to the previous and current status.
     * PLAYING to PAUSED closes the span; PAUSED to PLAYING opens a new span without adding;
     * PLAYING to PLAYING adds and restarts the span. Example: a start at 0 and a snapshot at 30000
     * while playing adds 30000. A pause snapshot at 40000 adds 10000, for 40000 in total. A resume
     * snapshot at 60000 adds nothing, so the paused 20000 is never counted.
     */
    private void accumulateMillisecsPlayed(String playerStatus) {
        if (this.getState() == STATE_PAUSED && this.playerStatusBefore == STATE_PLAYING) {
            this.playerStatusBefore = STATE_PAUSED;
            this.millisecsPlayed += (new Date().getTime() - this.chunkTimeStarted.getTime());
        } else if (this.getState() == STATE_PLAYING && this.playerStatusBefore == STATE_PAUSED) {
            this.playerStatusBefore = STATE_PLAYING;
            this.chunkTimeStarted = new Date();
        } else if (this.getState() == STATE_PLAYING && this.playerStatusBefore == STATE_PLAYING) {
            this.millisecsPlayed += (new Date().getTime() - this.chunkTimeStarted.getTime());
            this.chunkTimeStarted = new Date();
        } else if (this.getState() == STATE_PAUSED && this.playerStatusBefore == STATE_PAUSED) {
            System.out.println("Secs played %s " + this.millisecsPlayed);
        }
    }

    /**
     * Scans the data store's active tags in list order and returns the first whose event matches
     * both name and type, skipping tags without an event. A null result means no tag, which every
     * trigger treats as nothing to record.
     */
    private ActiveTag findByEventNameAndEventType(String eventName, String eventType){
        for (ActiveTag tag : this.getDataStore().getActiveTags()) {
            if(tag.getEvent() != null
                    && eventName.equals(tag.getEvent().getEventName())
                    && eventType.equals(tag.getEvent().getEventType())){
                return tag;
            }
        }
        return null;
    }
}
