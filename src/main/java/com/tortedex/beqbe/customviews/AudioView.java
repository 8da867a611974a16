package com.tortedex.beqbe.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Audio view of the ingredient editors. Its {@link Listener} is the stop callback that
 * {@link AudioPlayer} calls when playback reaches the end of the clip.
 */
public class AudioView extends View {

    /** Asked to stop playback, e.g. when the clip has played to its end. */
    public interface Listener {
        void onStopRequested();
    }

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
