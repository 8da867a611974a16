/*
 * Stand-in for CameraKit's CameraView (com.flurgle.camerakit 0.9.x, which no registry serves), written
 * from the app's camera screen. There is no camera behind it: the view shows a plain panel naming the
 * camera state, start()/stop() report the camera opened/closed, captureImage() hands over a JPEG of one
 * solid colour, and a recording hands over a real MP4 file (see VideoFileWriter) in the app's cache dir.
 * Callbacks arrive on the main thread.
 */
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CameraView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int BACK_COLOUR = Color.rgb(40, 90, 110);
    private static final int FRONT_COLOUR = Color.rgb(150, 100, 70);

    private final TextView panel;
    private CameraListener listener = new CameraListener() {
    };
    private int facing = CameraKit.Constants.FACING_BACK;
    private int flash = CameraKit.Constants.FLASH_OFF;
    private boolean opened;
    private long recordingSince = -1;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = new TextView(context);
        panel.setGravity(Gravity.CENTER);
        panel.setTextColor(Color.WHITE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showState();
    }

    public void setCameraListener(CameraListener cameraListener) {
        listener = cameraListener;
    }

    public void start() {
        if (opened)
            return;
        opened = true;
        showState();
        MAIN.post(() -> {
            listener.onCameraOpened();
            listener.onPreviewStarted();
        });
    }

    /** Closes the camera; a recording still running is finished and handed over first. */
    public void stop() {
        if (!opened)
            return;
        stopRecordingVideo();
        opened = false;
        showState();
        MAIN.post(() -> listener.onCameraClosed());
    }

    /** Takes a "picture": a portrait JPEG in the camera's colour, lighter when the flash is not off. */
    public void captureImage() {
        if (!opened)
            return;
        final int colour = flash == CameraKit.Constants.FLASH_OFF ? cameraColour() : lighter(cameraColour());
        new Thread(() -> {
            // In this stub every picture is a 1080 by 1440 solid fill that changes only with the
            // facing and with whether the flash is off. The library's captureImage takes a real
            // frame from the camera.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            bitmap.recycle();
            final byte[] bytes = jpeg.toByteArray();
            MAIN.post(() -> listener.onPictureTaken(bytes));
        }, "CameraView-capture").start();
    }

    public void startRecordingVideo() {
        if (!opened || recordingSince >= 0)
            return;
        recordingSince = SystemClock.elapsedRealtime();
        showState();
    }

    /** Ends the recording: its length in seconds of video goes to a new file handed to onVideoTaken. */
    public void stopRecordingVideo() {
        if (recordingSince < 0)
            return;
        final long durationMs = SystemClock.elapsedRealtime() - recordingSince;
        recordingSince = -1;
        showState();
        final File video = new File(getContext().getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        final int colour = cameraColour();
        new Thread(() -> {
            try {
                // In this stub the file is always 128 by 96 with one frame per second of
                // recording, while the library records from the camera itself.
                VideoFileWriter.write(video, durationMs, colour);
                MAIN.post(() -> listener.onVideoTaken(video));
            } catch (IOException e) {
                Log.e("CameraView", "Could not write " + video, e);
            }
        }, "CameraView-video").start();
    }

    /** Switches between the back and the front camera; returns the new facing. */
    public int toggleFacing() {
        facing = facing == CameraKit.Constants.FACING_BACK
                ? CameraKit.Constants.FACING_FRONT : CameraKit.Constants.FACING_BACK;
        showState();
        return facing;
    }

    /** Steps the flash off, on, auto and off again; returns the new mode. */
    public int toggleFlash() {
        flash = (flash + 1) % 3;
        showState();
        return flash;
    }

    private int cameraColour() {
        return facing == CameraKit.Constants.FACING_FRONT ? FRONT_COLOUR : BACK_COLOUR;
    }

    private static int lighter(int colour) {
        return Color.rgb(Math.min(255, Color.red(colour) + 80), Math.min(255, Color.green(colour) + 80),
                Math.min(255, Color.blue(colour) + 80));
    }

    private void showState() {
        setBackgroundColor(opened ? cameraColour() : Color.BLACK);
        String camera = facing == CameraKit.Constants.FACING_FRONT ? "Front camera" : "Back camera";
        String flashText = flash == CameraKit.Constants.FLASH_ON ? "flash on"
                : flash == CameraKit.Constants.FLASH_AUTO ? "flash auto" : "flash off";
        String state = !opened ? "closed" : recordingSince >= 0 ? "recording" : "ready";
        panel.setText(camera + " (" + state + ", " + flashText + ")");
    }
}
