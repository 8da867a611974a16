/*
 * Draws a waveform from a sound file's per-frame gains and converts between waveform pixels,
 * seconds, milliseconds and frames. setSoundFile scales the gains into heights; setParameters and
 * setPlayback store the pixel positions that onDraw reads. The listener receives the touch stream
 * and is called after each draw. Every conversion returns 0 until a sound file is set and the view
 * has a nonzero width.
 */
package com.tortedex.beqbe.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tortedex.beqbe.model.SoundFile;

/**
 * The waveform of a {@link SoundFile}, fitted so that the whole clip spans the view's width: pixel
 * p of the waveform (0..width) is frame p * numFrames / width of the sound file. The selection
 * between the start and end pixels is drawn highlighted, the playback position as a line, and the
 * drawing is shifted left by the scroll offset. Touches are reported to the
 * {@link WaveformListener}: down, move, up (tap) and fling; after each draw it is told so it can
 * keep an animation going.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onScrollStart(float x);

        void onScroll(float x);

        /** The view has drawn itself. */
        void onScrollFinished();

        void onTap();

        void onFling(float velocityX);

        void onZoomChanged();
    }

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;

    private WaveformListener listener;
    private SoundFile soundFile;
    /**
     * One height per frame, each scaled into 0..1 by the largest gain.
     */
    private double[] heights;
    private float density = 1f;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        unselectedPaint.setColor(Color.rgb(0xB0, 0xB0, 0xB0));
        playbackPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /**
     * soundFile must not be null, because its gains are read at once.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        // Starting at 1 avoids dividing by zero. An all-zero gain array gives all-zero heights,
        // and an empty one gives an empty array, which onDraw skips.
        int maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        heights = new double[gains.length];
        for (int i = 0; i < gains.length; i++) {
            heights[i] = gains[i] / (double) maxGain;
        }
        invalidate();
    }

    /** Screen density, for the width of the playback line. */
    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * The caller's frames-per-pixel figure. The view always fits the whole clip in its width, so
     * it only tells the listener.
     */
    public void setZoomLevel(int zoomLevel) {
        if (listener != null) {
            listener.onZoomChanged();
        }
    }

    /** Selection start and end pixels and the scroll offset, all in waveform pixels. */
    public void setParameters(int start, int end, int offset) {
        this.selectionStart = start;
        this.selectionEnd = end;
        this.offset = offset;
    }

    /** Pixel of the playback position, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    /** True once a sound file is set and the view has a width to fit it into. */
    public boolean isInitialized() {
        return soundFile != null && getWidth() > 0;
    }

    private double framesPerPixel() {
        // The guard returns 0 before layout or without a file, so callers never divide by a zero
        // width.
        if (!isInitialized()) {
            return 0;
        }
        return soundFile.getNumFrames() / (double) getWidth();
    }

    private double framesPerSecond() {
        // This has no null check of its own; each caller tests for a sound file first.
        return soundFile.getSampleRate() / (double) soundFile.getSamplesPerFrame();
    }

    public double pixelsToSeconds(int pixels) {
        if (!isInitialized()) {
            return 0;
        }
        // Example: width 500 and 2000 frames give 4 frames per pixel; at 44100 Hz and 1024 samples
        // per frame that is about 43.07 frames per second, so pixel 100 is 400 frames, about 9.29
        // s.
        return pixels * framesPerPixel() / framesPerSecond();
    }

    public int secondsToPixels(double seconds) {
        // With zero frames framesPerPixel is 0 and the division below would not give a finite
        // result, so 0 is returned instead.
        if (!isInitialized() || soundFile.getNumFrames() == 0) {
            return 0;
        }
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel. With the
        // numbers above, 9.29 s gives 100.0 + 0.5, which becomes 100.
        return (int) (seconds * framesPerSecond() / framesPerPixel() + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    /** The sound file's frame at the given time. */
    public int secondsToFrames(double seconds) {
        if (soundFile == null) {
            return 0;
        }
        // This uses only the frame rate, not the width, so it works before layout.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view falls back to View's default touch handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // When the detector reports the event as handled, as on the up event ending a fling, the
        // listener gets onFling and not onTap for that gesture.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScroll(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onTap();
                break;
        }
        // Returning true, the down event included, keeps the following move and up events coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInitialized() && heights.length > 0) {
            int width = getWidth();
            int height = getHeight();
            int center = height / 2;
            double framesPerPixel = framesPerPixel();
            for (int x = 0; x < width; x++) {
                // Screen column x shows waveform pixel x + offset. Pixels outside 0..width stay
                // blank: with offset 100 and width 500, columns 400 to 499 draw nothing.
                int pixel = x + offset;
                if (pixel < 0 || pixel >= width) {
                    continue;
                }
                // The clamp keeps rounding on the last pixel from indexing one frame past the end.
                int frame = Math.min(heights.length - 1, (int) (pixel * framesPerPixel));
                // At least 1, so silent frames still draw a short line. Scaling by center - 1
                // keeps a full-gain line inside the view: height 200 gives center 100, and gain
                // 0.5 gives half 49.
                int half = Math.max(1, (int) (heights[frame] * (center - 1)));
                // The selection covers start inclusive to end exclusive.
                Paint paint = (pixel >= selectionStart && pixel < selectionEnd) ? selectedPaint : unselectedPaint;
                canvas.drawLine(x, center - half, x, center + half, paint);
            }
            if (playbackPos >= 0) {
                playbackPaint.setStrokeWidth(2 * density);
                // Shifted by the same offset as the waveform, so the line moves with the scroll.
                float x = playbackPos - offset;
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        // This runs on every draw, even when nothing was drawn, so a listener that invalidates
        // from here keeps frames coming.
        if (listener != null) {
            listener.onScrollFinished();
        }
    }
}
