/*
 * Edits an audio ingredient: it loads the file on a background thread, draws it in two waveform
 * views and lets the user choose a span with a start and an end marker. Marker and scroll
 * positions are all kept in waveform pixels, and updateDisplay is the single redraw step that
 * moves the playback cursor, advances fling and eased scrolling, and places both markers over the
 * waveform. Touch callbacks from the main waveform and from the markers update that shared state
 * and then call updateDisplay. setupWaveform runs once soundFile is set, and saveTrimmedAudio
 * turns the marked pixels into sample frames for a save thread. The host activity gets the outcome
 * through IngredientFileListener; onDestroy waits for the load, decode and save threads and
 * releases the player.
 */
package com.tortedex.beqbe.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.StateListener;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.customviews.AudioPlayer;
import com.tortedex.beqbe.customviews.MarkerView;
import com.tortedex.beqbe.customviews.WaveformView;
import com.tortedex.beqbe.model.SoundFile;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;

/**
 * Fragmento que edita una figura de audio
 */
public class EditIngredientAudioFragment extends Fragment
        implements MarkerView.MarkerListener,
        WaveformView.WaveformListener {

    /**
     * The host must implement this; onAttach throws otherwise, and the inherited onSuccess,
     * onLoading and onError calls end the host activity.
     */
    public interface IngredientFileListener extends StateListener {

        /**
         * Devuelve la selección de archivo elegida por el usuario
         * @param title el título
         * @param filePath ruta al archivo
         */
        void returnFileIngredient(String title, String filePath);
    }

    //Propiedades
    private String filePath;
    private String title;
    private Unbinder unbinder;
    /**
     * Set in onAttach and cleared in onDetach, so callers check it for null before using it.
     */
    IngredientFileListener listener;
    String outputFilePath;
    File tempFile;
    File outputFile;
    SoundFile soundFile;
    /**
     * Touch x where the current scroll or marker drag began; onTap also uses it as the tapped
     * position.
     */
    private float dragStartX;
    private float screenDensity;
    private int dragStartOffset;
    private String infoText = "";
    private boolean playing;
    AudioPlayer player;
    boolean loading;

    boolean loadCanceled;
    private int viewWidth;
    private int maxFrame;
    /**
     * Despite the name this is a waveform pixel position: resetMarkers sets it from
     * secondsToPixels, and the marker-click handlers set it from millisecsToPixels.
     */
    int startMarkerFrame;
    int endMarkerFrame;
    /**
     * When false, updateDisplay posts a task that shows the marker once it is on screen;
     * setupViews sets both flags to true.
     */
    boolean startMarkerReady;
    boolean endMarkerReady;
    /**
     * -1 means no cached position.
     */
    private int cachedStartX;
    private int cachedEndX;
    private boolean dragging;
    private int markerTopMargin, markerBottomMargin;
    private int startMarkerDragFrame;
    private int endMarkerDragFrame;
    private int startMarkerOffset;
    private int endMarkerOffset;
    /**
     * scrollOffset is the pixel shown at the left edge, targetScrollOffset is where eased
     * scrolling heads, and scrollVelocity is the remaining fling speed.
     */
    private int scrollOffset;
    private int targetScrollOffset;
    private int scrollVelocity;
    private AlertDialog progressDialog;
    private Thread mLoadSoundFileThread;
    private Thread decodeThread;
    long loadStartTime;
    private long touchDownTime; // for tap-detect
    /**
     * Holds milliseconds rather than a pixel, since startPlaybackAt fills it through
     * pixelsToMillisecs, and onTap compares it with a seek time.
     */
    private int playbackStartPixel; // Playback start location
    /**
     * Milliseconds as well; updateDisplay stops playback once the player position reaches it.
     */
    private int playbackEndPixel; // Playback end location
    /**
     * Created in onCreate on the main thread, so the runnables posted to it run there.
     */
    Handler handler;
    private Thread saveThread;
    private boolean interacting;
    /**
     * Both runnables hold this fragment; timeSelectionUpdater is posted in setupWaveform and
     * removed in onDestroyView.
     */
    Runnable audioRunnable = new EditIngredientAudioRunnable(this);
    Runnable timeSelectionUpdater = new TimeSelectionUpdater(this);

    WaveformView mWaveformView;
    WaveformView mWaveformViewPlay;
    AppCompatImageView mPlayButton;
    TextView mInfo;
    TextView textTimeSelection;
    EditText ingTitleEdit;
    MarkerView mEndMarker;
    MarkerView mStartMarker;

    /**
     * Sets the selection to the whole visible width, from pixel 0 to viewWidth.
     */
    private void resetMarkers() {
        startMarkerFrame = mWaveformView.secondsToPixels(0.0);
        endMarkerFrame = viewWidth;
    }

    private void scrollToEndMarkerAndRedraw() {
        // Subtracting half the view width centres the marker on screen, for example an end marker
        // at 800 in a 1000-pixel view aims for scroll offset 300.
        setScrollOffsetAndRedraw(endMarkerFrame - (viewWidth / 2));
    }

    private void scrollToEndMarker() {
        setScrollOffset(endMarkerFrame - (viewWidth / 2));
    }

    private void scrollToStartMarkerAndRedraw() {
        setScrollOffsetAndRedraw(startMarkerFrame - (viewWidth / 2));
    }

    private void scrollToStartMarker() {
        setScrollOffset(startMarkerFrame - (viewWidth / 2));
    }

    /**
     * Synchronized together with stopPlayback and startPlaybackAt, so the playing flag and the
     * player are read and changed under one lock on this fragment.
     */
    final synchronized void updateDisplay() {
        if (playing) {
            int now = player.getCurrentPosition();
            int playbackFrame = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(playbackFrame);
            // While playing, the scroll target follows the cursor so the playback position stays
            // centred.
            setScrollOffset(playbackFrame - (viewWidth / 2));

            // now is in milliseconds and so is playbackEndPixel.
            if (now >= playbackEndPixel)
                stopPlayback();
        }
        if (!interacting) {
            // Fling step: the offset moves by velocity/30 and the velocity loses 80 each call
            // until it is within ±80, where it becomes 0; a velocity of 500 moves 16 pixels, then
            // 14 (at 420), then 11 (at 340).
            if (scrollVelocity != 0) {
                int dir = scrollVelocity / 30;
                if (scrollVelocity > 80)
                    scrollVelocity -= 80;
                else if (scrollVelocity < -80)
                    scrollVelocity += 80;
                else scrollVelocity = 0;

                scrollOffset += dir;
                // The upper limit is checked first, so when maxFrame is less than half the view
                // width the check against 0 wins.
                if (scrollOffset + (viewWidth / 2) > maxFrame) {
                    scrollOffset = maxFrame - (viewWidth / 2);
                    scrollVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    scrollVelocity = 0;
                }
                targetScrollOffset = scrollOffset;
            } else {
                // With no fling, the offset eases toward the target by a tenth of the gap and by
                // at least one pixel: a gap of 55 moves 5, a gap of 7 moves 1, and a gap of -25
                // moves -2.
                int delta = targetScrollOffset - scrollOffset;
                int val = 0;
                if (delta > 10)
                    val = delta / 10;
                else if (delta > 0)
                    val = 1;
                else if (delta < -10)
                    val = delta / 10;
                else if (delta < 0)
                    val = -1;
                scrollOffset += val;
            }
        }

        // Both waveform views get the same markers and offset so they stay aligned.
        mWaveformView.setParameters(startMarkerFrame, endMarkerFrame, scrollOffset);
        mWaveformView.invalidate();

        mWaveformViewPlay.setParameters(startMarkerFrame, endMarkerFrame, scrollOffset);
        mWaveformViewPlay.invalidate();

        int startX = startMarkerFrame - scrollOffset - startMarkerOffset;
        // While any part of the start marker is still on screen it keeps its computed x; once it
        // has scrolled fully off the left it is pinned at 0.
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!startMarkerReady) {
                handler.postDelayed(new ShowStartMarkerRunnable(this), 0);
            }
        } else {
            startX = 0;
        }

        // The end marker's width is subtracted so its right edge sits on endMarkerFrame.
        int endX = endMarkerFrame - scrollOffset - mEndMarker.getWidth() + endMarkerOffset;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!endMarkerReady) {
                handler.postDelayed(new ShowEndMarkerTask(this), 0);
            }
        } else {
            endX = 0;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT );
        // Negative right and bottom margins let the marker overhang the layout without shrinking.
        params.setMargins(
                startX,
                markerTopMargin,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(params);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The end marker sits near the bottom of the waveform, markerBottomMargin above its lower
        // edge.
        endParams.setMargins(endX,
                mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - markerBottomMargin,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(endParams);
    }

    private void updatePlayButton() {
        if (playing)
            mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        else
            mPlayButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Runs once soundFile has been set: it dismisses the progress dialog, attaches the file to
     * both views and resets scroll and markers.
     */
    final void setupWaveform() {
        dismissProgressDialog();
        // We have soundFile! Update the waveforms view
        mWaveformView.setSoundFile(soundFile);
        mWaveformViewPlay.setSoundFile(soundFile);
        mWaveformView.setDensity(screenDensity);
        mWaveformViewPlay.setDensity(screenDensity);
        maxFrame = viewWidth;

        cachedStartX = -1; // recalculate
        cachedEndX = -1;
        // The zoom level is the number of sample frames per view pixel, so the whole file fits the
        // width; 441000 frames across 1000 pixels gives 441.
        int zoomLevel = soundFile.getNumFrames() / viewWidth;
        mWaveformView.setZoomLevel(zoomLevel);
        mWaveformViewPlay.setZoomLevel(zoomLevel);

        scrollOffset = 0;
        targetScrollOffset = 0;
        scrollVelocity = 0;

        resetMarkers();
        // maxFrame was set to viewWidth just above, so this keeps the end marker inside the drawn
        // waveform.
        if (endMarkerFrame > maxFrame) {
            endMarkerFrame = maxFrame;
        }

        interacting = false;

        // Shows the markers that setupViews hid with alpha 0.
        mEndMarker.setAlpha(1f);
        mStartMarker.setAlpha(1f);

        infoText = soundFile.getFiletype() + ", "
                + soundFile.getSampleRate() + " Hz, "
                + soundFile.getAvgBitrateKbps() + " kbps, "
                + formatTimeAt(maxFrame)
                + " " + getResources().getString(R.string.time_seconds);
        mInfo.setText(infoText);
        handler.post(timeSelectionUpdater);

        updateDisplay();
    }

    final long getNowMillis() {
        // Built on nanoTime, so tap timing is not affected when the wall clock changes.
        return (System.nanoTime() / 1000000);
    }

    final synchronized void stopPlayback() {
        if (player != null && player.isPlaying())
            player.pause();
        mWaveformView.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }

    private void startSoundFileLoad() {
        // Started from onCreate, before any view exists, so the load runs once per fragment
        // instance and not once per view.
        tempFile = new File(filePath);
        loadStartTime = getNowMillis();
        loading = true;
        loadCanceled = false;
        SoundFileProgressListener listener = new SoundFileProgressListener(this);
        mLoadSoundFileThread = new SoundFileLoadThread(this, listener);
        mLoadSoundFileThread.start();
    }

    private void setupViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        startMarkerOffset = 0;
        endMarkerOffset = 0;
        // Marker margins are 10 dp turned into pixels with the screen density.
        markerTopMargin = (int)(10 * screenDensity);
        markerBottomMargin = (int)(10 * screenDensity);
        updatePlayButton();

        mWaveformView.setListener(this);
        // Only the main waveform reports touch callbacks; the second view just draws.
        mWaveformViewPlay.setListener(null);

        mInfo.setText(infoText);
        maxFrame = 0;
        cachedStartX = -1;
        cachedEndX = -1;

        // When the view is rebuilt after the file has already loaded, this attaches the existing
        // file again instead of loading it anew.
        if (soundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformViewPlay.setSoundFile(soundFile);
            mWaveformView.setDensity(screenDensity);
            mWaveformViewPlay.setDensity(screenDensity);
            maxFrame = viewWidth;
        }

        mStartMarker.setListener(this);
        mStartMarker.setAlpha(0f);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startMarkerReady = true;
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(0f);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endMarkerReady = true;

        updateDisplay();
    }

    @Override
    public void onDestroy() {
        // loading is cleared before the joins, and each join blocks until its thread ends.
        loading = false;
        joinThread(mLoadSoundFileThread);
        joinThread(decodeThread);
        joinThread(saveThread);
        mLoadSoundFileThread = null;
        decodeThread = null;
        saveThread = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (player != null) {
            // A player that is playing or paused is stopped before it is released.
            if (player.isPlaying() || player.isPaused()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the periodic time-selection updates before the bound views are released.
        handler.removeCallbacks(timeSelectionUpdater);
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ingTitleEdit != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(ingTitleEdit.getWindowToken(), 0);
        }
    }

    void cancelEdit() {
        if (listener != null) {
            // The host's onSuccess ends the activity with RESULT_CANCELED.
            listener.onSuccess();
        }
    }

    void delIngredient() {
        // The host's onError returns RESULT_OK with "del_ing" set to true.
        listener.onError();
    }

    void endMarkerClicked() {
        if (playing) {
            // Only while playing: the end marker moves to the current position and playback stops
            // there.
            endMarkerFrame = mWaveformView.millisecsToPixels(player.getCurrentPosition());
            updateDisplay();
            stopPlayback();
        }
    }

    void goBack() {
        if (listener != null) {
            // The host's onLoading also ends with RESULT_CANCELED.
            listener.onLoading();
        }
    }

    void onPlayClicked() {
        startPlaybackAt(startMarkerFrame);
    }

    public void dismissProgressDialog() {
        // The child fragment manager is only usable while the fragment is added;
        // commitAllowingStateLoss lets removal happen even after state is saved.
        if (!isAdded()) return;
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) return;
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm.findFragmentByTag("ProgressDialog");
        if (progressDialog != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(progressDialog);
            ft.commitAllowingStateLoss();
        }
    }

    public void togglePlayback() {
        // startPlaybackAt stops playback when it is already running, so this call toggles.
        startPlaybackAt(startMarkerFrame);
    }

    void saveTrimmedAudio() {
        // Marker pixels go to seconds and then to sample frames, and the save thread gets frame
        // indices.
        double startTime = mWaveformView.pixelsToSeconds(startMarkerFrame);
        double endTime = mWaveformView.pixelsToSeconds(endMarkerFrame);
        final int startFrame = mWaveformView.secondsToFrames(startTime);
        final int endFrame = mWaveformView.secondsToFrames(endTime);
        showProgressDialog();
        saveThread = new SaveAudioThread(this, startFrame, endFrame);
        saveThread.start();
    }

    void startMarkerClicked() {
        if (playing) {
            startMarkerFrame = mWaveformView.millisecsToPixels(player.getCurrentPosition());
            updateDisplay();
        }
    }

    /**
     * Crea y muestra el diálogo para mostrar el progreso de carga
     */
    public void showProgressDialog() {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(progressDialog, "ProgressDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns an empty string until the waveform view has been set up.
     */
    String formatTimeAt(int offset) {
        if (mWaveformView == null || !mWaveformView.isInitialized()) return "";
        return formatSeconds(mWaveformView.pixelsToSeconds(offset));
    }

    private String formatSeconds(double time) {
        int seconds = (int) time;
        // This is really hundredths: 1.07 gives 1 and 7, so "1.07"; 3.456 gives 46, so "3.46";
        // 2.999 rounds to 100, which carries into the seconds and gives "3.00".
        int tenths = (int) ((time - seconds) * 100.0 + 0.5);
        if (tenths >= 100) {
            seconds++;
            tenths -= 100;
            if (tenths < 10) {
                tenths *= 10;
            }
        }
        if (tenths < 10) {
            return seconds + ".0" + tenths;
        } else {
            return seconds + "." + tenths;
        }
    }

    /**
     * Acts as a toggle: a call while playing only stops. Otherwise it picks the end point from
     * where startFrame lies.
     */
    private synchronized void startPlaybackAt(int startFrame) {
        if (playing) {
            stopPlayback();//Si estamos reproduciendo cancelamos
            return;
        }

        if (player == null) {
            return;
        }
        try {
            playbackStartPixel = mWaveformView.pixelsToMillisecs(startFrame);
            // Before the start marker, playback runs up to that marker; past the end marker, it
            // runs to maxFrame; inside the span, it stops at the end marker. With markers at 100
            // and 600, a tap at 700 plays to maxFrame.
            if (startFrame < startMarkerFrame) {
                playbackEndPixel = mWaveformView.pixelsToMillisecs(startMarkerFrame);
            } else if (startFrame > endMarkerFrame) {
                playbackEndPixel = mWaveformView.pixelsToMillisecs(maxFrame);
            } else {
                playbackEndPixel = mWaveformView.pixelsToMillisecs(endMarkerFrame);
            }
            player.setCompletionListener(new EditIngredientAudioCallback(this));
            playing = true;
            player.seekTo(playbackStartPixel);
            player.play();
            updateDisplay();
            updatePlayButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScrollOffsetAndRedraw(int offset) {
        setScrollOffset(offset);
        updateDisplay();
    }

    private void setScrollOffset(int frame) {
        // Ignored while a finger is scrolling the waveform, so automatic scrolling does not fight
        // the user.
        if (interacting) {
            return;
        }
        targetScrollOffset = frame;
        // The target is kept within 0 to maxFrame minus half the view; with maxFrame 1000 and a
        // 1000-pixel view, that is 0 to 500.
        if (targetScrollOffset + (viewWidth / 2) > maxFrame) {
            targetScrollOffset = maxFrame - (viewWidth / 2);
        }
        if (targetScrollOffset < 0) {
            targetScrollOffset = 0;
        }
    }

    /**
     * Keeps a marker pixel within 0 to maxFrame.
     */
    private int clampFrame(int frame) {
        if (frame < 0) {
            return 0;
        }
        if (frame > maxFrame) {
            return maxFrame;
        }
        return frame;
    }

    @Override
    public void onScrollStart(float x) {
        // interacting set to true pauses fling and eased scrolling in updateDisplay until onTap or
        // onFling clears it.
        interacting = true;
        dragStartX = x;
        dragStartOffset = scrollOffset;
        scrollVelocity = 0;
        touchDownTime = getNowMillis();
    }

    @Override
    public void onScrollFinished() {
        if (targetScrollOffset != scrollOffset && !dragging) {
            updateDisplay();
        } else if (playing) {
            updateDisplay();
        } else if (scrollVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * @param positionX desplazamiento horizontal de la rueda de scrollear
     */
    @Override
    public void onScroll(float positionX) {
        // The content follows the finger: moving 50 pixels left from the start point scrolls 50
        // pixels right from the starting offset.
        int newScrollOffset = (int) (dragStartOffset + (dragStartX - positionX));
        scrollOffset = clampFrame(newScrollOffset);
        updateDisplay();
    }

    @Override
    public void onDragFinished() {
        dragging = false;
        updateDisplay();
    }

    @Override
    public void onTap() {
        interacting = false;
        targetScrollOffset = scrollOffset;
        long dif = getNowMillis() - touchDownTime;
        // A touch released within 300 ms counts as a tap; the tapped pixel is the touch x plus the
        // scroll offset.
        if (dif < 300) {
            if (playing) {
                int seekMsec = mWaveformView.pixelsToMillisecs(
                        (int) (dragStartX + scrollOffset));
                // A seek is allowed only inside the range being played; a tap outside it stops
                // playback.
                if (seekMsec >= playbackStartPixel &&
                        seekMsec < playbackEndPixel) {
                    player.seekTo(seekMsec);
                } else {
                    stopPlayback();
                }
            } else {
                startPlaybackAt((int) (dragStartX + scrollOffset));
            }
        }
    }

    @Override
    public void onFling(float velocity) {
        interacting = false;
        targetScrollOffset = scrollOffset;
        // Negated because the content moves against the finger's direction.
        scrollVelocity = (int) -velocity;
        updateDisplay();
    }

    @Override
    public void onMarkerClicked(MarkerView marker) {
    }

    /**
     * @param marker individual marker de tipo MarkerView
     * @param x posición en píxeles de la onda
     */
    @Override
    public void onMarkerDragStart(MarkerView marker, float x) {
        interacting = false;
        dragStartX = x;
        // Snapshots both markers so each drag event applies its total delta to these start
        // positions instead of adding up steps.
        startMarkerDragFrame = startMarkerFrame;
        endMarkerDragFrame = endMarkerFrame;
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float x) {
        float delta = x - dragStartX;
        if (marker == mStartMarker) {
            // Dragging the start marker moves the whole span; clamping at the edges can shrink it,
            // as in start 100 and end 400 dragged by 700 with maxFrame 1000, which gives 800 and
            // 1000.
            startMarkerFrame = clampFrame((int) (startMarkerDragFrame + delta));
            endMarkerFrame = clampFrame((int) (endMarkerDragFrame + delta));
        } else {
            endMarkerFrame = clampFrame((int) (endMarkerDragFrame + delta));
            // The end marker moves alone and never goes before the start marker.
            if (endMarkerFrame < startMarkerFrame) {
                endMarkerFrame = startMarkerFrame;
            }
        }
        updateDisplay();
    }

    @Override
    public void onMarkerNudgeForward(MarkerView marker, int duration) {
        dragging = true;

        if (marker == mStartMarker) {
            int oldOffset = startMarkerFrame;
            startMarkerFrame += duration;
            if (startMarkerFrame > maxFrame) {
                startMarkerFrame = maxFrame;
            }
            // The end marker moves by the start marker's actual shift after clamping, so the span
            // width holds unless the end hits maxFrame.
            int delta = startMarkerFrame - oldOffset;
            endMarkerFrame += delta;
            if (endMarkerFrame > maxFrame) {
                endMarkerFrame = maxFrame;
            }

            scrollToStartMarkerAndRedraw();
        }

        if (marker == mEndMarker) {
            endMarkerFrame += duration;
            if (endMarkerFrame > maxFrame) {
                endMarkerFrame = maxFrame;
            }

            scrollToEndMarkerAndRedraw();
        }

        updateDisplay();
    }

    @Override
    public void onMarkerFocused(MarkerView marker) {
        interacting = false;

        if (marker == mStartMarker) {
            scrollToStartMarkerAndRedraw();
        } else {
            scrollToEndMarkerAndRedraw();
        }
    }

    @Override
    public void onMarkerNudgeBack(MarkerView marker, int duration) {
        dragging = true;

        if (marker == mStartMarker) {
            int oldOffset = startMarkerFrame;
            startMarkerFrame -= duration;
            startMarkerFrame = clampFrame(startMarkerFrame);
            // The end marker follows the start marker's clamped shift, so a start at 5 nudged back
            // 10 moves both markers back by only 5.
            endMarkerFrame -= oldOffset - startMarkerFrame;
            endMarkerFrame = clampFrame(endMarkerFrame);

            scrollToStartMarkerAndRedraw();
        }

        if (marker == mEndMarker) {
            // When the markers coincide, a back nudge on the end marker moves both together.
            if (endMarkerFrame == startMarkerFrame) {
                startMarkerFrame -= duration;
                startMarkerFrame = clampFrame(startMarkerFrame);
                endMarkerFrame = startMarkerFrame;
            } else {
                endMarkerFrame -= duration;
                endMarkerFrame = clampFrame(endMarkerFrame);
            }

            scrollToEndMarkerAndRedraw();
        }

        updateDisplay();
    }

    @Override
    public void onMarkerReleased(MarkerView marker) {
        dragging = false;
        if (marker == mStartMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
        Runnable r = new AudioUpdateRunnable(this);
        // The delayed update runs 100 ms after release on the main-thread handler.
        handler.postDelayed(r, 100);
    }

    @Override
    public void onZoomChanged() {
    }

    /**
     * The keys "file_path" and "titulo" must match those read in onCreate.
     */
    public static EditIngredientAudioFragment newInstance(String filePath, String title) {
        EditIngredientAudioFragment fragment = new EditIngredientAudioFragment();
        Bundle args = new Bundle();
        args.putString("file_path", filePath);
        args.putString("titulo", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The view width is the screen width less 8 dp, and it later sets maxFrame and the zoom
        // level.
        viewWidth = size.x - AppUtils.dpToPx(8.0);
        handler = new Handler();
        if (getArguments() != null) {
            filePath = getArguments().getString("file_path");
            title = getArguments().getString("titulo");
        }
        startSoundFileLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_ingredient_audio, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (!TextUtils.isEmpty(title)) {
            ingTitleEdit.setText(title);
        }
        // Shows the loading dialog every time the view is built; setupWaveform dismisses it once
        // the file is ready.
        showProgressDialog();
        setupViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IngredientFileListener) {
            listener = (IngredientFileListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Blocks the calling thread, here the main thread from onDestroy, until the thread ends; an
     * interrupt ends the wait early without any error.
     */
    private void joinThread(Thread thread) {
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
