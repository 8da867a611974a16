/*
 * toggleRecording, togglePlaying and selectAudio move one take at a time through the stopped,
 * recording and playing states, and showStoppedState sets the play and save buttons from audioFile
 * and recording. startRecording builds an OmRecorder WAV recorder on a new file with an
 * AmplitudeListener, and stopRecording closes it; startPlayback builds a MediaPlayer on that file
 * only when none exists. A single Timer, restarted by startTimer, runs RecordTimerTask during both
 * recording and playback. The host must implement AudioListener, or onAttach throws.
 */
package com.tortedex.beqbe.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortedex.beqbe.callbacks.Refreshable;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

/**
 * Records an audio ingredient from the microphone into a WAV file in the app's files, plays it
 * back, and hands it to the host with the save button. While recording, the level view follows
 * the microphone and the timer counts the seconds.
 */
public class CubeFragmentAudio extends Fragment implements MediaPlayer.OnCompletionListener {

    TextView timerView;
    RelativeLayout contentLayout;
    AppCompatImageButton recordView;
    AppCompatImageButton playView;
    AppCompatImageButton saveBtn;
    AppCompatImageButton cancelBtn;
    LinearLayout footerParent;

    /**
     * Built in code rather than bound, and added to contentLayout in onCreateView.
     */
    LevelView waveform;
    /**
     * Null until the first playback; released and nulled when a new recording starts, when the
     * take is handed on, and in onDestroy.
     */
    MediaPlayer player;
    /**
     * True from startRecording to stopRecording; onPause, toggleRecording and selectAudio use it
     * to stop a running take first.
     */
    boolean recording;
    /**
     * Set by startPlayback, pausePlayback and onCompletion, whereas the isPlaying() method asks
     * the player itself.
     */
    boolean isPlaying;
    int recordSeconds;
    /**
     * Reset to 0 when a player is made and when playback completes.
     */
    int playSeconds;

    private AudioListener listener;
    private Recorder recorder;
    /**
     * The current take; null before the first recording and after selectAudio, which keeps play
     * and save disabled.
     */
    private File audioFile;
    /**
     * One timer serves recording and playback; startTimer cancels any running one before making
     * another.
     */
    private Timer timer;
    private Unbinder unbinder;

    /**
     * @param color the colour of the level view
     */
    public static CubeFragmentAudio newInstance(int color) {
        CubeFragmentAudio fragment = new CubeFragmentAudio();
        Bundle args = new Bundle();
        args.putInt("color", color);
        fragment.setArguments(args);
        return fragment;
    }

    public CubeFragmentAudio() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AudioListener) {
            listener = (AudioListener) context;
        } else {
            // Without an AudioListener host the fragment cannot deliver a take, so attaching fails
            // at once.
            throw new RuntimeException(context.toString()
                    + " must implement AudioListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cube_fragment_audio, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The colour comes from newInstance's arguments, so the fragment must be made through it.
        waveform = new LevelView(getContext(), getArguments().getInt("color"));
        int size = AppUtils.dpToPx(160);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(waveform, params);
        // Inside AddIngredientActivity there is no editor footer to keep room for.
        if (getActivity() instanceof AddIngredientActivity) {
            ViewGroup.LayoutParams footerParams = footerParent.getLayoutParams();
            footerParams.height = 0;
            footerParent.setLayoutParams(footerParams);
        }
        timerView.setText(AppUtils.formatTime(0));
        // audioFile is still null here, so play and save start disabled.
        showStoppedState();
        if (!hasPermission()) {
            askPermission();
        }
        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen ends a take and pauses playback, so neither goes on in the
        // background.
        if (recording) {
            stopRecording();
        }
        if (isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the microphone, with an explanation first when Android says one is due.
     */
    private void askPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            CubeAudioPermissionDialogListener dialogListener = new CubeAudioPermissionDialogListener(this);
            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.screens3_audio_permission)
                    .setPositiveButton(R.string.ok, dialogListener)
                    .setNegativeButton(R.string.cancel, dialogListener)
                    .create()
                    .show();
        } else {
            // Code 77 matches the dialog listener's request, so both routes ask for the same two
            // permissions.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 77);
        }
    }

    void toggleRecording() {
        if (recording) {
            stopRecording();
        } else if (hasPermission()) {
            startRecording();
        } else {
            // Without the microphone permission a tap asks again instead of recording.
            askPermission();
        }
    }

    /**
     * Each recording goes to a new file named by the current time; the previous one is dropped
     * from the screen.
     */
    private void startRecording() {
        if (isPlaying()) {
            pausePlayback();
        }
        // The old player was prepared on the previous file, so it is dropped and startPlayback
        // makes a new one.
        if (player != null) {
            player.release();
            player = null;
        }
        audioFile = new File(getActivity().getFilesDir(), System.currentTimeMillis() + ".wav");
        // 16-bit mono at 44100 Hz is 88200 bytes of sound a second, so a 10-second take is about
        // 882000 bytes plus the WAV header.
        recorder = OmRecorder.wav(
                new PullTransport.Default(
                        new PullableSource.Default(
                                new AudioRecordConfig.Default(MediaRecorder.AudioSource.MIC,
                                        AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 44100)),
                        new AmplitudeListener(this)),
                audioFile);
        recorder.startRecording();
        recording = true;
        recordSeconds = 0;
        timerView.setText(AppUtils.formatTime(0));
        recordView.setSelected(true);
        // Play and save stay off while the file is still being written.
        playView.setEnabled(false);
        saveBtn.setEnabled(false);
        startTimer();
        if (listener != null) {
            listener.onRecordingStarted();
        }
    }

    private void stopRecording() {
        recording = false;
        stopTimer();
        try {
            // A failed stop is only printed; the flags and buttons still return to the stopped
            // state and audioFile is kept.
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder = null;
        // Amplitude 0 shrinks the circle to its resting size, 30% of the largest radius.
        waveform.setAmplitude(0);
        recordView.setSelected(false);
        playView.setEnabled(true);
        saveBtn.setEnabled(true);
        if (listener != null) {
            listener.onRecordingStopped();
        }
    }

    void togglePlaying() {
        // runOnUiThread runs at once when called on the UI thread, and otherwise queues the toggle
        // there.
        getActivity().runOnUiThread(new PlayPauseRunnable(this));
    }

    boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The player is made for the current file on first use, and resumes from where it was
     * paused.
     */
    void startPlayback() {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(audioFile.getPath());
                player.prepare();
                new CompletionListenerRunnable(this).run();
                playSeconds = 0;
            }
            player.start();
        } catch (IOException e) {
            // On failure isPlaying stays false and no timer starts.
            e.printStackTrace();
            return;
        }
        isPlaying = true;
        startTimer();
        getActivity().runOnUiThread(new AudioPlaybackRunnable(this));
    }

    void pausePlayback() {
        // Expects a player; the callers here reach it only after isPlaying() has returned true.
        player.pause();
        isPlaying = false;
        stopTimer();
        getActivity().runOnUiThread(new AudioPlaybackRunnable(this));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isPlaying = false;
        stopTimer();
        playSeconds = 0;
        // Rewinding keeps the prepared player, so the next start plays the take again from the
        // beginning.
        mediaPlayer.seekTo(0);
        new AudioPlaybackRunnable(this).run();
    }

    void showPlayingState() {
        playView.setImageResource(android.R.drawable.ic_media_pause);
    }

    void showStoppedState() {
        playView.setImageResource(android.R.drawable.ic_media_play);
        // Enabled only with a take on hand and no recording under way.
        playView.setEnabled(audioFile != null && !recording);
        saveBtn.setEnabled(audioFile != null && !recording);
    }

    /**
     * Runs on the timer's thread; the counting is done on the UI thread.
     */
    void onRecordTick() {
        getActivity().runOnUiThread(new TimerTickRunnable(this));
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer();
        // First run after one second, then every second at a fixed rate; a take stopped at 3.5
        // seconds gets three runs.
        timer.scheduleAtFixedRate(new RecordTimerTask(this), 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Hands the recorded file to the host and gets ready for a new one.
     */
    void selectAudio() {
        if (recording) {
            // Stopping first closes the WAV file before its path leaves the fragment.
            stopRecording();
        }
        if (audioFile == null) {
            return;
        }
        if (isPlaying()) {
            pausePlayback();
        }
        String path = audioFile.getPath();
        // Clearing the take before showStoppedState disables play and save until the next
        // recording.
        audioFile = null;
        if (player != null) {
            player.release();
            player = null;
        }
        timerView.setText(AppUtils.formatTime(0));
        showStoppedState();
        if (listener != null) {
            // Only onAudioRecorded is called here; onAudioSelected is never called from this
            // class.
            listener.onAudioRecorded(path);
        }
    }

    void closeActivity() {
        if (listener != null) {
            // The cancel button only asks the host to refresh; the take and the player are left as
            // they are.
            listener.refresh();
        }
    }

    /**
     * A circle whose size follows the microphone level. setAmplitude may be called from the
     * recorder's thread.
     */
    static class LevelView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * volatile because setAmplitude may write it off the UI thread while onDraw reads it on
         * the UI thread.
         */
        private volatile float level;

        LevelView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        /**
         * @param amplitude the largest sample of the last chunk, 0 to 32767 for 16-bit sound
         */
        void setAmplitude(float amplitude) {
            // Scaled to 0..1 and clamped: 16384 gives about 0.5, anything above 32767 gives 1, and
            // a negative value gives 0.
            level = Math.min(1f, Math.max(0f, amplitude / 32767f));
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float max = Math.min(getWidth(), getHeight()) / 2f;
            // In a 400-pixel square max is 200, so silence draws radius 60, level 0.5 draws 130
            // and full level draws 200.
            float radius = max * (0.3f + 0.7f * level);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }

    /**
     * What the audio screen tells its host. The cancel button goes through refresh, as on the text
     * screen.
     */
    public interface AudioListener extends Refreshable {
        void onAudioRecorded(String path);

        void onAudioSelected(String path);

        /**
         * Empty defaults let a host ignore the start and stop notices.
         */
        default void onRecordingStarted() {
        }

        default void onRecordingStopped() {
        }
    }
}
