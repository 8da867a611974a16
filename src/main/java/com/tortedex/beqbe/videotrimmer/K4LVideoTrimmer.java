/*
 * Wires a layout of video view, play icon, two seek bars and info text into one view whose state
 * is the selection startMs..endMs in milliseconds. Bar drags go through setStart and setEnd, which
 * clamp the pair and redraw it via updateSelection, while playback of the selection is bounded by
 * a polling runnable on the main handler. Save snapshots the selection, runs
 * TrimVideoUtils.startTrim on a plain thread and posts the outcome back through the same handler,
 * whose queue destroy clears.
 */
package com.tortedex.beqbe.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.videotrimmer.interfaces.OnK4LVideoListener;
import com.tortedex.beqbe.videotrimmer.interfaces.OnTrimVideoListener;
import com.tortedex.beqbe.videotrimmer.utils.TrimVideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Video trimmer: shows the video (tap it to play the selection), lets the user pick the start and
 * end times with two bars, never more than the maximum duration apart, and on Save cuts the video
 * between them into a new MP4 in the destination folder, off the UI thread. The listeners are
 * called on the UI thread. onVideoLoading is not called: the editor already shows its progress
 * when it hands the video over, and onVideoPrepared ends it.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private VideoView videoView;
    private ImageView playIcon;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView infoText;

    /**
     * Main-looper handler shared by the playback checker and the save thread, so every listener
     * call and view change runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri source;
    private String destinationPath;
    /**
     * Effectively unlimited until setMaxDuration is called.
     */
    private int maxDurationMs = Integer.MAX_VALUE;
    /**
     * Also used as both bars' maximum, so a bar's progress is a time in milliseconds.
     */
    private int durationMs;
    /**
     * setStart and setEnd keep startMs <= endMs and endMs - startMs <= maxDurationMs.
     */
    private int startMs;
    private int endMs;
    /**
     * Set by destroy and checked before a finished save reaches the listener.
     */
    private boolean destroyed;

    /** Stops playback at the end of the selection. */
    private final Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            // When playback stopped some other way, the checker just stops reposting itself.
            if (videoView.isPlaying()) {
                if (videoView.getCurrentPosition() >= endMs) {
                    pauseVideo();
                } else {
                    // Polls every 100 ms, so playback can run up to about that much past endMs
                    // before pausing.
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.trimmer_video);
        playIcon = findViewById(R.id.trimmer_play);
        startBar = findViewById(R.id.trimmer_start);
        endBar = findViewById(R.id.trimmer_end);
        infoText = findViewById(R.id.trimmer_info);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (trimListener != null) {
                    trimListener.onTrimError(getContext().getString(R.string.screens4b_video_error));
                }
                // Returning true marks the error handled, so the media player does not also call
                // the completion listener.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideo();
            }
        });
        findViewById(R.id.trimmer_video_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from updateSelection arrive with fromUser false and are
                // ignored, which keeps setStart and setEnd from re-entering each other.
                if (fromUser) {
                    setStart(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        endBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setEnd(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.trimmer_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        findViewById(R.id.trimmer_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** Folder of the cut file, ending with a separator. */
    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /** The longest selection allowed, in seconds. */
    public void setMaxDuration(int seconds) {
        // For example, 30 becomes 30000; the initial selection honors it only if it is set before
        // the video is prepared.
        maxDurationMs = seconds * 1000;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        // A null uri is still stored, which makes Save do nothing.
        if (uri != null) {
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }
    }

    private void onVideoPrepared(MediaPlayer mp) {
        durationMs = mp.getDuration();
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startMs = 0;
        // Example: a 90 s video with a 30 s maximum starts with the selection 0..30000.
        endMs = Math.min(durationMs, maxDurationMs);
        updateSelection();
        videoView.seekTo(startMs);
        if (videoListener != null) {
            videoListener.onVideoPrepared();
        }
    }

    private void setStart(int ms) {
        startMs = ms;
        // The end is pushed along with the start: from 10000..40000 with a 30 s maximum, dragging
        // the start to 5000 gives 5000..35000.
        if (endMs < startMs) {
            endMs = startMs;
        }
        if (endMs - startMs > maxDurationMs) {
            endMs = startMs + maxDurationMs;
        }
        updateSelection();
        videoView.seekTo(startMs);
    }

    private void setEnd(int ms) {
        endMs = ms;
        // Mirror of setStart: from 10000..40000 with a 30 s maximum, dragging the end to 50000
        // pulls the start to 20000.
        if (startMs > endMs) {
            startMs = endMs;
        }
        if (endMs - startMs > maxDurationMs) {
            startMs = endMs - maxDurationMs;
        }
        updateSelection();
        videoView.seekTo(endMs);
    }

    private void updateSelection() {
        // These calls also move the bar the user did not touch to its clamped value.
        startBar.setProgress(startMs);
        endBar.setProgress(endMs);
        infoText.setText(getContext().getString(R.string.screens4b_trim_info,
                formatTime(startMs), formatTime(endMs), formatTime(endMs - startMs), formatTime(durationMs)));
    }

    /**
     * Truncates to whole seconds and never wraps minutes: 75500 ms gives "01:15", 3725000 ms gives
     * "62:05".
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            int position = videoView.getCurrentPosition();
            // Restarts from the selection start when the playhead is outside it, e.g. selection
            // 5000..10000 with the playhead at 12000 seeks to 5000 first.
            if (position < startMs || position >= endMs) {
                videoView.seekTo(startMs);
            }
            videoView.start();
            playIcon.setVisibility(View.GONE);
            handler.post(progressChecker);
        }
    }

    private void pauseVideo() {
        videoView.pause();
        playIcon.setVisibility(View.VISIBLE);
        handler.removeCallbacks(progressChecker);
    }

    /** Stops the video and tells the listener the trim was cancelled; the selection stays. */
    public void onCancelClicked() {
        pauseVideo();
        if (trimListener != null) {
            trimListener.onTrimCancelled();
        }
    }

    private void onSaveClicked() {
        // An empty selection or missing video is ignored without any listener call.
        if (source == null || endMs <= startMs) {
            return;
        }
        pauseVideo();
        if (trimListener != null) {
            trimListener.onTrimStarted();
        }
        // Copies the selection on the UI thread, so bar moves during the cut do not change what is
        // written.
        final Uri src = source;
        final long from = startMs;
        final long to = endMs;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name has one-second resolution from the current time.
        final File destination = new File(destinationPath, "MP4_" + timeStamp + ".mp4");
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reading through the content resolver lets content URIs work as well as file
                    // URIs.
                    ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(src, "r");
                    FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
                    try {
                        TrimVideoUtils.startTrim(in.getChannel(), destination, from, to);
                    } finally {
                        in.close();
                        descriptor.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read on the UI thread at delivery time, so a result that
                            // finishes after destroy is dropped.
                            if (!destroyed && trimListener != null) {
                                trimListener.onTrimResult(Uri.fromFile(destination), destination.length());
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Removes the partly written file before reporting the failure.
                    destination.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && trimListener != null) {
                                trimListener.onTrimError(e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Stops playback and drops results still to come; called when the editor's view goes. */
    public void destroy() {
        destroyed = true;
        // Drops pending checker runs and results already posted; results posted later are stopped
        // by the destroyed flag.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }
}
