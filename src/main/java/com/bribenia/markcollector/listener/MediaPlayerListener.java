package com.bribenia.markcollector.listener;

import android.media.MediaPlayer;

import com.bribenia.markcollector.player.MarkCollectorMediaPlayer;
import com.bribenia.markcollector.service.MediaPlayerService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Maps MediaPlayer callbacks to MediaPlayerService triggers, as ExoPlayerListener does for
 * ExoPlayer. Each trigger fires only when its flag in getActiveTagEvents is true.
 */
public class MediaPlayerListener implements MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MarkCollectorMediaPlayer.OnPauseListener, MarkCollectorMediaPlayer.OnPlayListener {

    private final MediaPlayerService mediaPlayerService;
    private final Timer timer;
    private final TimerTask timerTask;
    private int bufferingPercentage;
    private boolean started;

    public MediaPlayerListener(final MediaPlayerService mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                if (isActive("Media Heartbeat")) {
                    mediaPlayerService.isAliveEventTrigger();
                }
            }
        };
        // The heartbeat comes every 30 s, first 30 s from now, until removeTimerTask.
        this.timer.schedule(this.timerTask, 30000L, 30000L);
    }

    private boolean isActive(String eventName) {
        Boolean active = mediaPlayerService.getActiveTagEvents().get(eventName);
        return active != null && active;
    }

    /**
     * The last percentage reported by onBufferingUpdate.
     */
    public int getBufferingPercentage() {
        return bufferingPercentage;
    }

    public void removeTimerTask() {
        timerTask.cancel();
        timer.cancel();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isActive("Media Load End")) {
            mediaPlayerService.loadEndEventTrigger();
        }
    }

    /**
     * The first start is the media's start, later ones resume play.
     */
    @Override
    public void onPlay(MediaPlayer mp) {
        if (!started) {
            started = true;
            if (isActive("Media Start")) {
                mediaPlayerService.startEventTrigger();
            }
        } else if (isActive("Media Play")) {
            mediaPlayerService.playEventTrigger();
        }
    }

    @Override
    public void onPause(MediaPlayer mp) {
        if (isActive("Media Pause")) {
            mediaPlayerService.pauseEventTrigger();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isActive("Media Finish")) {
            mediaPlayerService.finishEventTrigger();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (isActive("Media Seek")) {
            mediaPlayerService.seekingEventTrigger();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent != bufferingPercentage) {
            bufferingPercentage = percent;
            if (isActive("Media Buffer Change")) {
                mediaPlayerService.bufferChangeEventTrigger();
            }
        }
    }

    /**
     * Info is not reported; false leaves it unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * False lets the player go on to call onCompletion, as for an unhandled error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (isActive("Media Error")) {
            mediaPlayerService.errorEventTrigger();
        }
        return false;
    }
}
