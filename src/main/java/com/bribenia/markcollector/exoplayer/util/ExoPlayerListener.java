/*
 * Turns ExoPlayer callbacks, IMA ad events and a 30-second heartbeat into trigger calls on
 * ExoPlayerService. Before each call it checks that the service's active tag events flag for that
 * event name is present and true, so an absent entry counts as off. A few fields sequence the
 * calls: wasPlayedAd holds back play, buffer change and load end reports until main content tracks
 * appear; seekProcessed lets the ready state after a seek pass unreported; wasLoadEnd limits load
 * end to once. The heartbeat runs on its own Timer thread until the service calls removeTimerTask
 * during disposal.
 */
package com.bribenia.markcollector.exoplayer.util;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.bribenia.markcollector.exoplayer.service.ExoPlayerService;

import java.util.Timer;
import java.util.TimerTask;

public class ExoPlayerListener implements Player.EventListener {
    /**
     * Set by onSeekProcessed and cleared by getState on the next ready state, which then maps to
     * no event.
     */
    private boolean seekProcessed;
    private ExoPlayerService exoPlayerService;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Last buffered percentage reported as a buffer change; starts at 0.
     */
    private int bufferingActual;
    /**
     * False until onTracksChanged detects the start of content; gates the play, buffer change and
     * load end reports.
     */
    private boolean wasPlayedAd = false;
    /**
     * Counts track changes while an ads loader is present; the second change is taken as the start
     * of main content.
     */
    private int tracksChangedCount;
    private boolean wasLoadEnd;
    private ImaAdsLoader imaAdsLoader;

    /**
     * The heartbeat is scheduled here, so it starts with construction: it first runs 30 seconds in
     * and then every 30 seconds on the Timer's background thread. Each run checks the Media
     * Heartbeat flag again, so a change to the flag takes effect while the timer runs.
     */
    public ExoPlayerListener(final ExoPlayerService exoPlayerService, ImaAdsLoader imaAdsLoader) {
        this.exoPlayerService = exoPlayerService;
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                // A tick is skipped when the player returns no playback looper.
                if(getExoPlayerService().getPlayer().getPlaybackLooper() != null) {
                    if (exoPlayerService.getActiveTagEvents().get("Media Heartbeat") != null && exoPlayerService.getActiveTagEvents().get("Media Heartbeat")) {
                        exoPlayerService.isAliveEventTrigger();
                    }
                }
            }
        };
        this.timer.schedule(this.timerTask, 30000L, 30000L);
        this.imaAdsLoader = imaAdsLoader;
        startAdListeners(imaAdsLoader);
    }

    private ExoPlayerService getExoPlayerService() {
        return this.exoPlayerService;
    }

    /**
     * With an ads loader, the start events fire exactly once, on the second track change; the
     * first change is taken to be the ad and later changes are ignored. Without a loader, every
     * track change sets wasPlayedAd and fires load start and start again, and each
     * startEventTrigger resets played time.
     */
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (this.imaAdsLoader != null) {
            this.tracksChangedCount++;
            if (this.tracksChangedCount == 2) {
                this.wasPlayedAd = true;
                if (this.exoPlayerService.getActiveTagEvents().get("Media Load Start") != null && this.exoPlayerService.getActiveTagEvents().get("Media Load Start")) {
                    this.exoPlayerService.loadStartEventTrigger();
                }
                if (this.exoPlayerService.getActiveTagEvents().get("Media Start") != null && this.exoPlayerService.getActiveTagEvents().get("Media Start")) {
                    this.exoPlayerService.startEventTrigger();
                }
            }
        } else {
            this.wasPlayedAd = true;
            if (this.exoPlayerService.getActiveTagEvents().get("Media Load Start") != null && this.exoPlayerService.getActiveTagEvents().get("Media Load Start")) {
                this.exoPlayerService.loadStartEventTrigger();
            }
            if (this.exoPlayerService.getActiveTagEvents().get("Media Start") != null && this.exoPlayerService.getActiveTagEvents().get("Media Start")) {
                this.exoPlayerService.startEventTrigger();
            }
        }
    }

    /**
     * Maps the change through getState: 1 is play, 2 is pause and 4 is finish. 9999, which comes
     * from buffering, idle or the ready state after a seek, reports nothing.
     */
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        int state = this.getState(playbackState, playWhenReady);
        if (state == 1) {
            if (this.exoPlayerService.getActiveTagEvents().get("Media Play") != null && this.exoPlayerService.getActiveTagEvents().get("Media Play")) {
                // Play is held back until main content has started, so ready states during the ad
                // send no play mark; pause and finish are not gated this way.
                if (this.wasPlayedAd) {
                    this.exoPlayerService.playEventTrigger();
                }
            }
        }

        if (state == 2) {
            if (this.exoPlayerService.getActiveTagEvents().get("Media Pause") != null && this.exoPlayerService.getActiveTagEvents().get("Media Pause")) {
                this.exoPlayerService.pauseEventTrigger();
            }
        }

        if (state == 4) {
            if (this.exoPlayerService.getActiveTagEvents().get("Media Finish") != null && this.exoPlayerService.getActiveTagEvents().get("Media Finish")) {
                this.exoPlayerService.finishEventTrigger();
            }
        }
    }

    public void onSeekProcessed() {
        // The flag is set before the mark, so getState consumes it on the ready state that follows
        // the seek.
        this.seekProcessed = true;
        if (this.exoPlayerService.getActiveTagEvents().get("Media Seek") != null && this.exoPlayerService.getActiveTagEvents().get("Media Seek")) {
            this.exoPlayerService.seekingEventTrigger();
        }
    }

    /**
     * Compares the buffered percentage with the last reported one. Before main content starts the
     * stored value is not updated, so the first change after the start is still reported. Example:
     * with bufferingActual 0 and 40 buffered during the ad, nothing is sent and 0 is kept; once
     * wasPlayedAd is set, a call with 55 sends a buffer change and stores 55.
     */
    public void onLoadingChanged(boolean isLoading) {
        int buffering = this.exoPlayerService.getPlayer().getBufferedPercentage();
        if (buffering != this.bufferingActual) {
            if (this.wasPlayedAd) {
                if (this.exoPlayerService.getActiveTagEvents().get("Media Buffer Change") != null && this.exoPlayerService.getActiveTagEvents().get("Media Buffer Change")) {
                    this.exoPlayerService.bufferChangeEventTrigger();
                }
                this.bufferingActual = buffering;
            }
        }

        // wasLoadEnd is set even when the Media Load End flag is off, so load end is never
        // attempted a second time.
        if ((buffering >= 95) && !isLoading && this.wasPlayedAd && !wasLoadEnd) {
            this.wasLoadEnd = true;
            if (this.exoPlayerService.getActiveTagEvents().get("Media Load End") != null && this.exoPlayerService.getActiveTagEvents().get("Media Load End")) {
                this.exoPlayerService.loadEndEventTrigger();
            }
        }
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    /**
     * Ready with playWhenReady and no pending seek gives 1; ready without playWhenReady and no
     * pending seek gives 2. Ready after a seek clears seekProcessed and breaks out to 9999, so
     * only the first ready state after each seek is skipped. Ended gives 4, and every other state
     * gives 9999.
     */
    private int getState(int playbackState, boolean playWhenReady) {
        switch (playbackState) {
            case Player.STATE_READY:
                if (playWhenReady && !this.seekProcessed) {
                    return 1;
                } else {
                    if (!this.seekProcessed) {
                        return 2;
                    }
                    this.seekProcessed = false;
                    break;
                }
            case Player.STATE_ENDED:
                return 4;
            default:
                break;
        }
        return 9999;
    }

    /**
     * Timer.cancel discards the scheduled heartbeat, and a cancelled timer cannot be scheduled
     * again, so this listener is finished after the call. Dropping imaAdsLoader also sends any
     * later onTracksChanged down the no-ads branch.
     */
    public void removeTimerTask() {
        if (this.timer != null && this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.cancel();
        }
        if (this.imaAdsLoader != null) {
            this.imaAdsLoader = null;
        }
    }

    /**
     * Adds a loaded listener to the IMA ads loader. For each ads manager it loads, an ad event
     * listener maps the STARTED, COMPLETED, SKIPPED and CLICKED type names to the ad start, end,
     * skip and click triggers, each behind its flag, and ignores other types. With a null loader,
     * no ad marks are sent.
     */
    private void startAdListeners(ImaAdsLoader imaAdsLoader) {
        if (imaAdsLoader != null) {
            imaAdsLoader.getAdsLoader().addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                    event.getAdsManager().addAdEventListener(new AdEvent.AdEventListener() {
                        @Override
                        public void onAdEvent(AdEvent event) {
                            String adEventType = event.getType().name();
                            switch (adEventType) {
                                case "STARTED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Start") != null && exoPlayerService.getActiveTagEvents().get("Media Ad Start")) {
                                        exoPlayerService.adStartEventTrigger();
                                    }
                                    break;
                                case "COMPLETED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad End") != null && exoPlayerService.getActiveTagEvents().get("Media Ad End")) {
                                        exoPlayerService.adEndEventTrigger();
                                    }
                                    break;
                                case "SKIPPED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Skip") != null && exoPlayerService.getActiveTagEvents().get("Media Ad Skip")) {
                                        exoPlayerService.adSkipEventTrigger();
                                    }
                                    break;
                                case "CLICKED":
                                    if (exoPlayerService.getActiveTagEvents().get("Media Ad Click") != null && exoPlayerService.getActiveTagEvents().get("Media Ad Click")) {
                                        exoPlayerService.adClickEventTrigger();
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }
}
