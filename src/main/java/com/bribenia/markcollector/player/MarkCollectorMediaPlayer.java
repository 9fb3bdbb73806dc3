package com.bribenia.markcollector.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that also tells when it is started or paused and remembers its data source, which
 * android.media.MediaPlayer does not.
 */
public class MarkCollectorMediaPlayer extends MediaPlayer {

    public interface OnPauseListener {
        void onPause(MediaPlayer mp);
    }

    public interface OnPlayListener {
        void onPlay(MediaPlayer mp);
    }

    private OnPauseListener onPauseListener;
    private OnPlayListener onPlayListener;
    private String dataSource;

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * The path or URL last given to setDataSource(String), or null.
     */
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        dataSource = path;
    }

    @Override
    public void start() {
        super.start();
        if (onPlayListener != null) {
            onPlayListener.onPlay(this);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (onPauseListener != null) {
            onPauseListener.onPause(this);
        }
    }
}
