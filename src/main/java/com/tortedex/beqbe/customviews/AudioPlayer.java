/*
 * One MediaPlayer is created and prepared synchronously in the constructor, so a bad path fails
 * there with IOException and play can start at once. paused is set only by a real pause and is
 * cleared by play, stop and the end of the clip. After release, no other method may be called.
 */
package com.tortedex.beqbe.customviews;

import android.media.MediaPlayer;

import com.tortedex.beqbe.model.SoundFile;

import java.io.IOException;

/**
 * Plays the file a {@link SoundFile} was read from, through a MediaPlayer. Positions are in
 * milliseconds. When playback reaches the end, the completion listener is asked to stop.
 */
public class AudioPlayer {

    private final MediaPlayer mediaPlayer;
    /**
     * MediaPlayer has no paused query, so this records whether pause() halted a clip that was
     * playing.
     */
    private boolean paused;
    private AudioView.Listener completionListener;

    public AudioPlayer(SoundFile soundFile) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(soundFile.getPath());
        mediaPlayer.prepare();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                paused = false;
                if (completionListener != null) {
                    completionListener.onStopRequested();
                }
            }
        });
    }

    public void setCompletionListener(AudioView.Listener listener) {
        completionListener = listener;
    }

    public void play() {
        mediaPlayer.start();
        paused = false;
    }

    public void pause() {
        // Skipped when nothing is playing, so paused never becomes true for a stopped or finished
        // clip.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void stop() {
        // MediaPlayer must be prepared again after stop before it can start.
        mediaPlayer.stop();
        paused = false;
    }

    public void release() {
        mediaPlayer.release();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }
}
