/*
 * setSoundFile copies out the frame gains and their maximum once; onDraw then spreads the frames
 * evenly across the padded width and draws one line per column.
 */
package com.tortedex.beqbe.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.CheapSoundFile;

/**
 * A still picture of a whole audio clip: one vertical bar per pixel column, as high as the loudest
 * frame gain of the frames falling in that column, centred on the middle line and scaled so the
 * loudest frame of the clip fills the height. Draws nothing until a sound file is set.
 */
public class SimpleWaveformView extends View {

    private final Paint paint = new Paint();
    private int[] frameGains;
    private int maxGain;

    public SimpleWaveformView(Context context) {
        this(context, null);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStrokeWidth(1f);
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        frameGains = soundFile.getFrameGains();
        // Starting at 1 keeps the divisor in onDraw above zero when every gain is 0.
        maxGain = 1;
        for (int gain : frameGains) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameGains == null || frameGains.length == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float middle = getPaddingTop() + height / 2f;
        for (int x = 0; x < width; x++) {
            // Column x covers frames from x*n/width up to (x+1)*n/width: 1000 frames over 400
            // columns gives column 0 frames 0 and 1, and column 1 frames 2 to 4. The long cast
            // keeps x*n from overflowing int.
            int first = (int) ((long) x * frameGains.length / width);
            // With fewer frames than columns the range would be empty, so each column takes at
            // least one frame: 100 frames over 400 columns gives columns 0 to 3 frame 0.
            int last = Math.max(first + 1, (int) ((long) (x + 1) * frameGains.length / width));
            int gain = 0;
            for (int frame = first; frame < last && frame < frameGains.length; frame++) {
                gain = Math.max(gain, frameGains[frame]);
            }
            // Never less than half a pixel each way, so silent stretches still leave a line along
            // the middle.
            float half = Math.max(0.5f, (float) gain / maxGain * height / 2f);
            canvas.drawLine(left + x, middle - half, left + x, middle + half, paint);
        }
    }
}
