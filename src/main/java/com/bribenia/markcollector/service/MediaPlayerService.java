/*
 * Wraps an Android MediaPlayer so that player events become marks for the "Player" active tags
 * held in the DataStore. The constructor sends every player callback to one MediaPlayerListener,
 * which is given this service. Each trigger override looks up its tag by event name, builds a
 * state snapshot with buildContentData and runs a MarkAsyncTask. attachActiveTagEvent can wrap
 * single callbacks in dynamic proxies that record a tag-specific mark and then forward to that
 * listener. Building a snapshot also moves the play-time counters and the store's secsPlayed
 * forward, so every mark changes shared state.
 */
package com.bribenia.markcollector.service;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Pair;

import com.bribenia.markcollector.data.DataStore;
import com.bribenia.markcollector.listener.MediaPlayerListener;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.player.MarkCollectorMediaPlayer;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;

public class MediaPlayerService extends PlayerService{

    /**
     * Status labels written into the playerStatus field and compared by reference in
     * accumulateMillisecsPlayed, so a state value must come from these fields, not from an equal
     * string built elsewhere.
     */
    private final String STATE_PLAYING = "PLAYING";
    private final String STATE_PAUSED = "PAUSED";
    /**
     * The state seen by the last accumulateMillisecsPlayed call. The starting value "LOADED"
     * matches no branch there, so no play time is counted until startEventTrigger sets it to
     * playing.
     */
    private String playerStatusBefore = "LOADED";
    /**
     * Maps a callback method name, such as onCompletion, to the tag and listener to record when a
     * proxy receives that call. A later attach under the same name replaces the earlier pair.
     */
    private final HashMap<String, Pair<ActiveTag, MarkAsyncTask.OnMarkListener>> attachActiveTagEvents;
    /**
     * Taken from the base class in the constructor; buildContentData keeps the last reported
     * secsPlayed here between snapshots.
     */
    private DataStore dataStore;
    /**
     * Copied into each snapshot as mediaType when it is not empty.
     */
    private String mediaType = "";
    /**
     * When true every seek is recorded; when false seekingEventTrigger allows at most one seek
     * mark per second.
     */
    private Boolean autoMediaSeek = false;
    /**
     * Proxy listeners created on first use by attachActiveTagEvent; each stays null until a call
     * reaches its case.
     */
    private MediaPlayer.OnBufferingUpdateListener attachOnBufferingListener;
    private MediaPlayer.OnCompletionListener attachOnCompletionListener;
    private MediaPlayer.OnInfoListener attachOnInfoListener;
    private MediaPlayer.OnSeekCompleteListener attachOnSeekCompleteListener;
    private MediaPlayer player;
    private MarkService markService;
    /**
     * Total play time in milliseconds from finished chunks; buildContentData turns it into whole
     * seconds.
     */
    private int millisecsPlayed = 0;
    /**
     * Start of the chunk now being timed; it is only meaningful while playerStatusBefore is
     * playing.
     */
    private Date chunkTimeStarted = new Date();
    private MediaPlayerListener mediaPlayerListener;
    /**
     * Time of the last seek mark recorded with autoMediaSeek off. It starts at construction, so a
     * seek within the first second is dropped.
     */
    private long lastTimestamp = new Date().getTime();
    /**
     * Set when buildContentData reports the stored secsPlayed in place of the computed one. The
     * next heartbeat then also records an " - Error" copy of its tag and clears the flag.
     */
    private Boolean markCorrected = false;

    public MediaPlayerService(MediaPlayer player) {
        super();

        // The map must exist before any proxy can run, because every proxy reads it.
        attachActiveTagEvents = new HashMap<>();
        dataStore = super.getDataStore();
        this.player = player;
        this.markService = new MarkService();

        // Fills the base class's event flags from the store, which disposeEventTrigger checks
        // later.
        this.attachAllActiveTagEvents();
        // buildContentData reads the buffering percentage from this listener, so it must be set
        // before any snapshot is built.
        mediaPlayerListener = new MediaPlayerListener(this);
        player.setOnInfoListener(mediaPlayerListener);
        player.setOnCompletionListener(mediaPlayerListener);
        player.setOnBufferingUpdateListener(mediaPlayerListener);
        player.setOnSeekCompleteListener(mediaPlayerListener);
        player.setOnErrorListener(mediaPlayerListener);
        player.setOnPreparedListener(mediaPlayerListener);

        // Pause and play hooks exist only on MarkCollectorMediaPlayer; a plain MediaPlayer gets no
        // such events.
        if(player instanceof MarkCollectorMediaPlayer){
            ((MarkCollectorMediaPlayer) player).setOnPauseListener(mediaPlayerListener);
            ((MarkCollectorMediaPlayer) player).setOnPlayListener(mediaPlayerListener);
        }
    }

    /**
     * Set media type
     * @param mediaType
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Set media Seek automatic
     * @param autoMediaSeek
     */
    public void setAutoMediaSeek(Boolean autoMediaSeek) {
        this.autoMediaSeek = autoMediaSeek;
    }

    public Boolean getAutoMediaSeek() {
        return autoMediaSeek;
    }

    public MediaPlayer getPlayer(){
        return player;
    }

    /**
     * Builds, at most once per listener type, a java.lang.reflect.Proxy that records the mapped
     * tag's mark and then forwards the call to mediaPlayerListener. It installs that proxy on the
     * player in place of the constructor's listener and stores the tag and callback under evName.
     * The cases fall through, so "OnBufferingUpdateListener" sets up all four proxies and stores
     * the pair four times under the same key, while "OnSeekCompleteListener" sets up only the
     * last. An unknown class name does nothing.
     */
    @Override
    public void attachActiveTagEvent(ActiveTag activeTag, String evClassName, String evName, MarkAsyncTask.OnMarkListener callback){

        // init attach Listener per instance; each case falls through to the following ones
        switch (evClassName)
        {
            case "OnBufferingUpdateListener":
                final String onBufferingUpdate = "onBufferingUpdate";
                if(attachOnBufferingListener==null) {
                    // The proxy looks up the pair by the name of the invoked method, so a mark is
                    // recorded only when evName equals that callback's method name.
                    attachOnBufferingListener = (MediaPlayer.OnBufferingUpdateListener) Proxy.newProxyInstance(
                            MediaPlayer.OnBufferingUpdateListener.class.getClassLoader(),
                            new Class[]{MediaPlayer.OnBufferingUpdateListener.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    try {
                                        String methodName = method.getName();
                                        Pair<ActiveTag, MarkAsyncTask.OnMarkListener> callParams = attachActiveTagEvents.get(methodName);
                                        if(callParams != null) {

                                            // buildContentData runs before the async task, so the
                                            // snapshot reflects the moment of the callback and
                                            // moves the play-time counters forward.
                                            MarkAsyncTask mark = markService.recordActiveTagEvent(callParams.first, buildContentData());
                                            mark.setmCallback(callParams.second);
                                            mark.execute();
                                        }

                                        // Forwarding keeps the listener informed, even though the
                                        // proxy replaced it on the player.
                                        if(methodName.equals(onBufferingUpdate)){
                                            MediaPlayer player = (MediaPlayer) args[0];
                                            int percent = (int) args[1];
                                            mediaPlayerListener.onBufferingUpdate(player, percent);
                                        }
                                    } catch (Exception e) {
                                        // Any failure is printed and swallowed, including the
                                        // forward after disposePlayerService has cleared
                                        // mediaPlayerListener.
                                        e.printStackTrace();
                                    }

                                    return false;
                                }
                            }
                    );

                    // Replaces the listener set in the constructor; the player keeps only one
                    // listener per callback type.
                    player.setOnBufferingUpdateListener(attachOnBufferingListener);
                }

                attachActiveTagEvents.put(evName, new Pair<>(activeTag, callback));
            case "OnCompletionListener":
                final String onCompletion = "onCompletion";

                if(attachOnCompletionListener==null) {
                    // Same pattern as the buffering proxy, forwarding onCompletion with its player
                    // argument.
                    attachOnCompletionListener = (MediaPlayer.OnCompletionListener) Proxy.newProxyInstance(
                            MediaPlayer.OnCompletionListener.class.getClassLoader(),
                            new Class[]{MediaPlayer.OnCompletionListener.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    try {
                                        String methodName = method.getName();
                                        Pair<ActiveTag, MarkAsyncTask.OnMarkListener> callParams = attachActiveTagEvents.get(methodName);
                                        if(callParams != null) {

                                            MarkAsyncTask mark = markService.recordActiveTagEvent(callParams.first, buildContentData());
                                            mark.setmCallback(callParams.second);
                                            mark.execute();
                                        }

                                        if(methodName.equals(onCompletion)){
                                            MediaPlayer player = (MediaPlayer) args[0];
                                            mediaPlayerListener.onCompletion(player);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return false;
                                }
                            }
                    );
                    player.setOnCompletionListener(attachOnCompletionListener);
                }

                attachActiveTagEvents.put(evName, new Pair<>(activeTag, callback));
            case "OnInfoListener":
                final String onInfo = "onInfo";

                if(attachOnInfoListener==null) {
                    // Same pattern, forwarding onInfo with its what and extra codes.
                    attachOnInfoListener = (MediaPlayer.OnInfoListener) Proxy.newProxyInstance(
                            MediaPlayer.OnInfoListener.class.getClassLoader(),
                            new Class[]{MediaPlayer.OnInfoListener.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    try {
                                        String methodName = method.getName();
                                        Pair<ActiveTag, MarkAsyncTask.OnMarkListener> callParams = attachActiveTagEvents.get(methodName);
                                        if(callParams != null) {

                                            MarkAsyncTask mark = markService.recordActiveTagEvent(callParams.first, buildContentData());
                                            mark.setmCallback(callParams.second);
                                            mark.execute();
                                        }

                                        if(methodName.equals(onInfo)){
                                            MediaPlayer player = (MediaPlayer) args[0];
                                            int what = (int) args[1];
                                            int extra = (int) args[2];
                                            mediaPlayerListener.onInfo(player, what, extra);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // onInfo returns boolean, so the player always gets false from
                                    // this proxy; the value from mediaPlayerListener.onInfo is not
                                    // passed back.
                                    return false;
                                }
                            }
                    );

                    player.setOnInfoListener(attachOnInfoListener);
                }

                attachActiveTagEvents.put(evName, new Pair<>(activeTag, callback));
            case "OnSeekCompleteListener":
                final String onSeekComplete = "onSeekComplete";

                if(attachOnSeekCompleteListener==null) {
                    // Same pattern, forwarding onSeekComplete.
                    attachOnSeekCompleteListener = (MediaPlayer.OnSeekCompleteListener) Proxy.newProxyInstance(
                            MediaPlayer.OnSeekCompleteListener.class.getClassLoader(),
                            new Class[]{MediaPlayer.OnSeekCompleteListener.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    try {
                                        String methodName = method.getName();
                                        Pair<ActiveTag, MarkAsyncTask.OnMarkListener> callParams = attachActiveTagEvents.get(methodName);
                                        if(callParams != null) {

                                            MarkAsyncTask mark = markService.recordActiveTagEvent(callParams.first, buildContentData());
                                            mark.setmCallback(callParams.second);
                                            mark.execute();
                                        }

                                        if(methodName.equals(onSeekComplete)){
                                            MediaPlayer player = (MediaPlayer) args[0];
                                            mediaPlayerListener.onSeekComplete(player);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return false;
                                }
                            }
                    );

                    player.setOnSeekCompleteListener(attachOnSeekCompleteListener);
                }

                attachActiveTagEvents.put(evName, new Pair<>(activeTag, callback));
        }
    }

    /**
     * Records a mark for the first "Media Load Start" tag of type Player, if one exists. The
     * simple triggers below follow the same lookup, snapshot and execute steps.
     */
    @Override
    public void loadStartEventTrigger(){

        ActiveTag activeTag = findByEventNameAndEventType("Media Load Start", "Player");

        if(activeTag != null){
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    @Override
    public void loadEndEventTrigger(){

        ActiveTag activeTag = findByEventNameAndEventType("Media Load End", "Player");

        if(activeTag != null){
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    /**
     * Restarts play-time counting before the snapshot is built, so the start mark reports 0
     * secsPlayed and the new state. If the player is not yet playing, that snapshot records a
     * paused transition straight away.
     */
    @Override
    public void startEventTrigger(){

        playerStatusBefore = STATE_PLAYING;
        millisecsPlayed = 0;
        chunkTimeStarted = new Date();

        ActiveTag activeTag = findByEventNameAndEventType("Media Start", "Player");

        if(activeTag != null){
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    @Override
    public void finishEventTrigger(){
        ActiveTag activeTag = findByEventNameAndEventType("Media Finish", "Player");

        if(activeTag != null){
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    @Override
    public void playEventTrigger(){
        ActiveTag activeTag = findByEventNameAndEventType("Media Play", "Player");

        if(activeTag != null){

            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    @Override
    public void pauseEventTrigger(){
        ActiveTag activeTag = findByEventNameAndEventType("Media Pause", "Player");

        if(activeTag != null){

            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    @Override
    public void bufferChangeEventTrigger(){
        ActiveTag activeTag = findByEventNameAndEventType("Media Buffer Change", "Player");

        if(activeTag != null){

            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    /**
     * Without auto seek, a seek within 1000 ms of the last recorded one is dropped. Example: last
     * mark at t=5000 ms, so a seek at 5600 is skipped and one at 6000 is recorded and becomes the
     * new reference. Auto-seek marks leave lastTimestamp unchanged.
     */
    @Override
    public void seekingEventTrigger(){

        ActiveTag activeTag = findByEventNameAndEventType("Media Seek", "Player");

        if(activeTag != null) {
            if (autoMediaSeek) {
                MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
                mark.execute();
            } else {
                if (new Date().getTime() - lastTimestamp >= 1000) {

                    MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
                    mark.execute();

                    lastTimestamp = new Date().getTime();
                }
            }
        }
    }

    @Override
    public void disposeEventTrigger(){

        // A null listener means the service was already disposed, so a repeated call does nothing.
        if(mediaPlayerListener != null) {

            // if media dispose data defined
            if( (getActiveTagEvents().get("Media Dispose") != null) &&  (getActiveTagEvents().get("Media Dispose")) ) {

                ActiveTag activeTag = findByEventNameAndEventType("Media Dispose", "Player");

                if(activeTag != null) {

                    MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
                    mark.execute();
                    // The snapshot was already built, so clearing affects only later lookups:
                    // every trigger after this finds no tag in the store.
                    getDataStore().getActiveTags().clear();
                }
            }

            disposePlayerService();
        }
    }

    /**
     * Records only while the player is playing, unless the tag's event has triggerAlways set.
     */
    @Override
    public void isAliveEventTrigger(){

        ActiveTag activeTag = findByEventNameAndEventType("Media Heartbeat", "Player");

        if(activeTag != null && ((!activeTag.getEvent().getTriggerAlways() &&  player.isPlaying()) || activeTag.getEvent().getTriggerAlways())) {
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();

            // markCorrected can be set by the buildContentData call just above, so the error copy
            // can follow in the same heartbeat; building its snapshot moves the counters forward
            // once more.
            if(markCorrected) {
                // Cloned so that the tag held in the store keeps its original id.
                ActiveTag activeTagError = (ActiveTag) ActiveTag.cloneObject(activeTag);
                activeTagError.setActiveTagId(activeTagError.getActiveTagId() + " - Error");

                mark = markService.recordActiveTagEvent(activeTagError, buildContentData());
                mark.execute();
                markCorrected = false;
            }

        }
    }

    @Override
    public void errorEventTrigger(){
        ActiveTag activeTag = findByEventNameAndEventType("Media Error", "Player");

        if(activeTag != null) {
            MarkAsyncTask mark = markService.recordActiveTagEvent(activeTag, buildContentData());
            mark.execute();
        }
    }

    /**
     * Stops the listener's timer task and detaches the callbacks, including any proxies from
     * attachActiveTagEvent. It needs a non-null mediaPlayerListener, so it must not run twice;
     * disposeEventTrigger checks this before calling it.
     */
    public void disposePlayerService(){

        mediaPlayerListener.removeTimerTask();

        player.setOnInfoListener(null);
        player.setOnCompletionListener(null);
        player.setOnBufferingUpdateListener(null);
        player.setOnSeekCompleteListener(null);
        player.setOnErrorListener(null);

        if(player instanceof MarkCollectorMediaPlayer) {
            ((MarkCollectorMediaPlayer) player).setOnPauseListener(null);
            ((MarkCollectorMediaPlayer) player).setOnPlayListener(null);
        }

        mediaPlayerListener = null;
    }


    /**
     * Linear scan that returns the first tag whose event matches both name and type. It skips tags
     * with no event and returns null when nothing matches or the store is empty.
     */
    private ActiveTag findByEventNameAndEventType(String eventName, String eventType){

        for(ActiveTag activeTag: getDataStore().getActiveTags()) {
            if ((activeTag.getEvent() != null) && eventName.equals(activeTag.getEvent().getEventName()) && eventType.equals(activeTag.getEvent().getEventType()))
                return activeTag;
        }

        return null;
    }

    /**
     * Builds the state map sent with each mark. Each field is read in its own try block, so a
     * failing player call gives a fallback (-1, "", {0,0}, 1) and does not abort. It also has
     * effects: it moves the play-time counters forward, may reset them on the store's request,
     * overwrites the store's secsPlayed and can set markCorrected.
     */
    private HashMap<String,Object> buildContentData()
    {
        //Crear nuevo mapa de datos
        HashMap<String,Object> estado = new HashMap<>();
        Long seconds = 0L;

        try{
            // Guardar la posicion del video
            long currentPosition = player.getCurrentPosition() >= 0 ? player.getCurrentPosition() / 1000 : -1;
            estado.put("currentPosition", currentPosition);
        } catch(Exception ex) { estado.put("currentPosition", -1); }

        try{
            // Se ha descargado?
            estado.put("bufferPercentage", mediaPlayerListener.getBufferingPercentage() >= 0 ? mediaPlayerListener.getBufferingPercentage() : -1);
        } catch(Exception ex) { estado.put("bufferPercentage", -1); }

        try {
            // Url
            String url = "";
            // Only MarkCollectorMediaPlayer exposes its source, so other players report an empty
            // URL.
            if(player instanceof MarkCollectorMediaPlayer) {
                url = ((MarkCollectorMediaPlayer)player).getDataSource();
            }
            estado.put("mediaUrl",url);
        } catch(Exception ex) { estado.put("mediaUrl", "");}

        try{
            // Resolucion
            int resolution[] = {player.getVideoWidth(), player.getVideoHeight()};
            estado.put("mediaResolution", resolution);
        } catch(Exception ex) { estado.put("mediaResolution", new int[] {0, 0}); }

        try{
            // Mirar la velocidad de reproduccion si es compatible con mi version
            float playbackSpeed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 1.0f : getPlaybackSpeed();
            estado.put("playbackRate",playbackSpeed);
        } catch(Exception ex) { estado.put("playbackRate", 1); }

        // The store's reset request is used once and then cleared, so only one snapshot restarts
        // the count. It runs before accumulating, so the reset total is the one measured next.
        if(getDataStore().getNeededResetSecsPlayed()) {
            resetMillisPlayed();
            getDataStore().setNeededResetSecsPlayed(false);
        }

        try{
            // Esta reproduciendo o pausado?
            String playerStatus = player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
            accumulateMillisecsPlayed(playerStatus);

            // Integer division truncates before floor, so 2999 ms gives 2 seconds.
            double sec = Math.floor(millisecsPlayed / 1000);
            estado.put("secsPlayed", Math.round(sec));
            seconds = Math.round(sec);

            estado.put("playerStatus", playerStatus);
        } catch(Exception ex) {
            estado.put("secsPlayed", 0);
            estado.put("playerStatus", STATE_PAUSED);
        }

        if(mediaType.isEmpty()) {

            try {
                MediaPlayer.TrackInfo[] trackInfos = player.getTrackInfo();
                for (MediaPlayer.TrackInfo trackInfo : trackInfos) {
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        estado.put("mediaType", mediaType);
                        break;
                    } else if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                        estado.put("mediaType", mediaType);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else  {

            estado.put("mediaType", mediaType);
        }

        /**
         * No puede darse que los secs actuales sean inferior a los anteriores
         */
        if(dataStore.getSecsPlayed().compareTo(seconds) > 0){

            // Example: stored 40, computed 12 after a reset, so 40 is reported and markCorrected
            // is set.
            estado.put("secsPlayed", Math.round(dataStore.getSecsPlayed()));
            markCorrected = true;
        }
        // Only with a "Media Heartbeat" tag: a jump larger than one heartbeat period is reported as
        // the previous value. Example: periodicity 10000 ms gives 10 s; last 40, now 55, so 15 > 10
        // and 40 is reported.
        ActiveTag heartbeat = findByEventNameAndEventType("Media Heartbeat", "Player");
        if( heartbeat != null && (Long.valueOf(seconds - dataStore.getSecsPlayed()).compareTo(Long.valueOf(heartbeat.getEvent().getPeriodicity() / 1000)) > 0) ){

            // Both corrections read the stored value before the assignment below, so they agree on
            // what they report.
            estado.put("secsPlayed", Math.round(dataStore.getSecsPlayed()));
            markCorrected = true;
        }

        // Stores the computed seconds, not the reported value. After the 40/12 example the store
        // holds 12, so a next count of 14 is reported without correction.
        dataStore.setSecsPlayed(seconds);

        return estado;
    }

    /**
     * Accumulate the milliseconds played according to the player state change
     */
    private void accumulateMillisecsPlayed(String currentPlayerState){

        // Time is counted only for chunks that began while playing. Playing to paused adds the
        // open chunk; paused to playing starts a new one; playing to playing adds the chunk and
        // restarts it; paused to paused changes nothing. Example: chunk started 3000 ms ago and
        // the player is now paused, so 3000 is added and the state becomes paused.
        if(currentPlayerState == STATE_PAUSED && playerStatusBefore == STATE_PLAYING) {

            playerStatusBefore = STATE_PAUSED;

            int chunkTimeMillis = (int) (new Date().getTime() - chunkTimeStarted.getTime());
            millisecsPlayed += chunkTimeMillis;

        }else if(currentPlayerState == STATE_PLAYING && playerStatusBefore == STATE_PAUSED){

            playerStatusBefore = STATE_PLAYING;

            chunkTimeStarted = new Date();

        }else if(currentPlayerState == STATE_PLAYING && playerStatusBefore == STATE_PLAYING) {

            int chunkTimeMillis = (int) (new Date().getTime() - chunkTimeStarted.getTime());
            millisecsPlayed += chunkTimeMillis;

            chunkTimeStarted = new Date();
        }
    }

    private void resetMillisPlayed() {

        // playerStatusBefore is kept, so the next accumulate goes on from the current state with a
        // fresh chunk.
        millisecsPlayed = 0;
        chunkTimeStarted = new Date();
    }

    private float getPlaybackSpeed() {

        // Reached only on API 23 or later, because buildContentData checks the version first.
        return player.getPlaybackParams().getSpeed();
    }
}
