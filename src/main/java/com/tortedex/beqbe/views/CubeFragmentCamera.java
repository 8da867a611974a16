/*
 * Runs a camera screen for photos or time-limited videos, with a gallery pick as the alternative,
 * and reports every result to the host activity through CameraCallbacks. The photo or video mode
 * and the full-screen flag live in the fragment's arguments, so the fragment must come from
 * newInstance, and the mode switches rewrite those arguments. onCreateView binds the views, wires
 * the camera, layout and orientation listeners and asks for permissions; onResume starts the
 * preview and orientation tracking, and onPause stops both. A recording runs from captureVideo
 * through a RecordCountdown to stopRecording, and the CubeCameraCallback set on the camera handles
 * the file that results.
 */
package com.tortedex.beqbe.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flurgle.camerakit.CameraKit;
import com.flurgle.camerakit.CameraView;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The photo and video camera of the cube editors. A photo is saved by CubeCameraCallback and
 * handed to the host; a video records for at most 20 seconds. The gallery button picks a picture,
 * or in video mode a video that goes through the video editor first.
 */
public class CubeFragmentCamera extends Fragment {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell a gallery pick
     * from a return out of the video editor.
     */
    private static final int GALLERY_REQUEST = 10012;
    private static final int VIDEO_EDIT_REQUEST = 10013;
    /**
     * Recording length cap; it sizes the RecordCountdown timer and is the time shown before and
     * after each recording.
     */
    private static final int MAX_VIDEO_SECONDS = 20;

    /**
     * Views filled by ButterKnife.bind in onCreateView; unbind in onDestroyView sets them back to
     * null, which is what the null checks on capturePhoto, camera and recordDurationText detect.
     */
    AppCompatImageButton capturePhoto;
    AppCompatImageButton captureVideo;
    AppCompatImageButton stopVideo;
    AppCompatImageButton flashButton;
    CameraView camera;
    AppCompatImageButton openGallery;
    RelativeLayout galleryParent;
    LinearLayout buttonsParent;
    FrameLayout cameraParent;
    LinearLayout footerParent;
    LinearLayout recordTextParent;
    AppCompatImageButton closeCamera;
    AppCompatImageButton toggleCamera;
    TextView recordDurationText;

    /**
     * Set in onAttach and cleared in onDetach, so each use outside that span goes through a null
     * check.
     */
    CameraCallbacks listener;
    int cameraFacing = CameraKit.Constants.FACING_BACK;
    /** False while a video is being recorded. */
    boolean videoReady = true;
    /** The display rotation in degrees, as the orientation detector last told it. */
    int zoomLevel;
    /** 0 upright, 1 turned by 90 degrees, 2 turned by -90 degrees, as the editor's panel. */
    int layoutState;
    int galleryHeight, galleryWidth, buttonsWidth, buttonsHeight, footerHeight, recordTextHeight, recordTextWidth;

    private Unbinder unbinder;
    private CameraZoomListener orientationListener;
    /**
     * Set by captureVideo; stopRecording and resetRecordingState cancel and clear it.
     */
    private RecordCountdown countdown;

    /**
     * The arguments are kept in the fragment's Bundle, so the mode survives a recreation.
     * Full screen drops the room kept under the controls for the editor's footer.
     */
    public static CubeFragmentCamera newInstance(boolean isVideo, boolean fullscreen) {
        // Fragments are recreated through the empty constructor, so the options go into arguments
        // rather than constructor parameters; every reader of is_video and fullscreen depends on
        // this Bundle existing.
        CubeFragmentCamera fragment = new CubeFragmentCamera();
        Bundle args = new Bundle();
        args.putBoolean("is_video", isVideo);
        args.putBoolean("fullscreen", fullscreen);
        fragment.setArguments(args);
        return fragment;
    }

    public CubeFragmentCamera() {
        // Required empty public constructor
    }

    /**
     * Called by AddIngredientActivity right after newInstance, before the views exist.
     */
    public void enableFullscreen() {
        // Only onCreateView reads this flag, so calling this later changes nothing on screen; it
        // also needs the arguments Bundle that newInstance sets.
        getArguments().putBoolean("fullscreen", true);
    }

    private boolean isVideo() {
        return getArguments().getBoolean("is_video", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CameraCallbacks; any other host fails at attach time instead of
        // on the first callback.
        if (context instanceof CameraCallbacks) {
            listener = (CameraCallbacks) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CameraCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cube_fragment_camera, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments().getBoolean("fullscreen", false)) {
            ViewGroup.LayoutParams params = footerParent.getLayoutParams();
            params.height = 0;
            footerParent.setLayoutParams(params);
        }
        camera.setCameraListener(new CubeCameraCallback(this));
        galleryParent.getViewTreeObserver().addOnGlobalLayoutListener(new CubeLayoutListener(this));
        orientationListener = new CameraZoomListener(this, getContext());
        recordDurationText.setText(AppUtils.formatTime(MAX_VIDEO_SECONDS));
        refreshCaptureMode();
        // Only asks here; the preview starts in onResume or, if the grant comes while resumed, in
        // onRequestPermissionsResult.
        if (!hasPermissions()) {
            askPermissions();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable(getActivity().getWindowManager().getDefaultDisplay());
        if (hasPermissions()) {
            camera.start();
        }
    }

    @Override
    public void onPause() {
        // Cancelled first so the timer cannot reach onFinish and call stopRecording on the camera
        // stopped below.
        if (countdown != null) {
            countdown.cancel();
        }
        orientationListener.disable();
        camera.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private boolean hasPermissions() {
        Context context = getContext();
        // Only the camera and the microphone decide whether the preview may start; the storage
        // permission asked for alongside them is not checked.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the camera and microphone, with an explanation first when Android says one is due.
     * Asked once per screen, so a refusal does not bring the question back on every resume.
     */
    private void askPermissions() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                || shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            showPermissionRationale();
        } else {
            // 77 is this screen's permission request code; onRequestPermissionsResult ignores any
            // other.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 77);
        }
    }

    private void showPermissionRationale() {
        CubePermissionDialogListener dialogListener = new CubePermissionDialogListener(this);
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.screens3_camera_permission)
                .setPositiveButton(R.string.ok, dialogListener)
                .setNegativeButton(R.string.cancel, dialogListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted while resumed the camera starts here; otherwise onResume starts it.
        if (requestCode == 77 && camera != null) {
            if (hasPermissions()) {
                if (isResumed()) {
                    camera.start();
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    || shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showPermissionRationale();
            }
        }
    }

    void capturePhoto() {
        // Clickable again once CubeCameraCallback has saved the picture.
        capturePhoto.setClickable(false);
        camera.captureImage();
    }

    /**
     * Hides every control but stop while recording, and counts the 20 seconds down; at 0 the
     * recording stops by itself.
     */
    void captureVideo() {
        videoReady = false;
        captureVideo.setVisibility(View.GONE);
        openGallery.setVisibility(View.GONE);
        toggleCamera.setVisibility(View.GONE);
        closeCamera.setVisibility(View.GONE);
        stopVideo.setVisibility(View.VISIBLE);
        // Recording starts before the timer, so the 20-second limit counts from the start call;
        // each recording gets a new RecordCountdown.
        camera.startRecordingVideo();
        countdown = new RecordCountdown(this);
        countdown.start();
        if (listener != null) {
            listener.onPanelHidden();
            listener.onCameraStateChanged();
        }
    }

    /**
     * The video arrives in CubeCameraCallback, which shows the controls again.
     */
    void stopRecording() {
        // Cleared so a later resetRecordingState or onPause finds no timer to cancel; when
        // onFinish is the caller, cancelling the finished timer has no further effect.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        camera.stopRecordingVideo();
    }

    void resetRecordingState() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        videoReady = true;
        // The label stands in for all the views: after onDestroyView only the flag and the timer
        // are reset, and refreshCaptureMode is skipped too.
        if (recordDurationText != null) {
            recordDurationText.setText(AppUtils.formatTime(MAX_VIDEO_SECONDS));
            refreshCaptureMode();
        }
    }

    void toggleFlash() {
        // toggleFlash returns the mode it switched to; the button shows as selected for any mode
        // other than FLASH_OFF.
        flashButton.setSelected(camera.toggleFlash() != CameraKit.Constants.FLASH_OFF);
    }

    void toggleCamera() {
        cameraFacing = camera.toggleFacing();
    }

    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The MIME filter follows the current mode, so in video mode the picker is asked for
        // videos only.
        intent.setType(isVideo() ? "video/*" : "image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    void closeActivity() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * A picked picture is copied into the app's files, upright and at most the app's image size.
     * A picked video opens the video editor, whose result carries the video, its thumbnail and a
     * title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || listener == null) {
            return;
        }
        if (requestCode == GALLERY_REQUEST && data.getData() != null) {
            Uri uri = data.getData();
            if (isVideo()) {
                Intent intent = new Intent(getActivity(), EditIngredientActivity.class);
                // The editor gets the picked video and an empty title; its own result comes back
                // under VIDEO_EDIT_REQUEST.
                intent.putExtra("video_uri", uri);
                intent.putExtra("title", "");
                startActivityForResult(intent, VIDEO_EDIT_REQUEST);
                return;
            }
            try {
                File copy = new File(getContext().getCacheDir(), UUID.randomUUID().toString());
                // openInputStream may throw FileNotFoundException, which is an IOException, so an
                // unreadable pick lands in the catch below.
                AppUtils.copyStreamToFile(getContext().getContentResolver().openInputStream(uri), copy);
                File image = AppUtils.prepareImageFile(copy, getContext());
                copy.delete();
                if (image != null) {
                    listener.onImageSelected(image.getPath());
                }
            } catch (IOException e) {
                // Failures are only logged; the host gets no callback.
                e.printStackTrace();
            }
        } else if (requestCode == VIDEO_EDIT_REQUEST && data.hasExtra("videoPath")) {
            listener.onVideoSelected(data.getStringExtra("filePath"), data.getStringExtra("videoPath"),
                    data.getStringExtra("title"));
        }
    }

    /**
     * The rotation the saved picture needs for the way the device is held.
     */
    int getDeviceRotation() {
        // Read straight from zoomLevel, so it is only as current as the last write to that field.
        return zoomLevel;
    }

    /**
     * Turns the controls to face the user: state 1 by 90 degrees, state 2 by -90.
     */
    void updateLayout(int state) {
        layoutState = state;
        float degrees = state == 1 ? 90 : state == 2 ? -90 : 0;
        // recordTextParent turns with the buttons so the countdown reads the same way; views left
        // out of this list keep their rotation.
        View[] controls = {capturePhoto, captureVideo, stopVideo, flashButton, openGallery,
                closeCamera, toggleCamera, recordTextParent};
        for (View control : controls) {
            control.setRotation(degrees);
        }
    }

    /**
     * Reported by CameraZoomListener while no video is recording. The host places its panel for
     * the same state.
     */
    void onDisplayRotationChanged(int rotation) {
        // Display rotation in degrees maps to a panel state: 90 gives 1 and 270 gives 2, so 270
        // turns the controls by -90 degrees; 0 and 180 both give the upright state 0.
        int state = rotation == 90 ? 1 : rotation == 270 ? 2 : 0;
        updateLayout(state);
        if (listener != null) {
            listener.onRotationChanged(rotation);
            listener.onPanelStateChanged(state);
        }
    }

    /**
     * Run once the host's footer has been measured: the host takes state changes only from then
     * on, so the current one is told again.
     */
    void refreshLayout() {
        // A null camera means the views are not bound, so only the host is told.
        if (camera != null) {
            updateLayout(layoutState);
        }
        if (listener != null) {
            listener.onPanelStateChanged(layoutState);
        }
    }

    void switchToPhotoMode() {
        // Written into the arguments so isVideo, openGallery and a recreated fragment all see the
        // new mode.
        getArguments().putBoolean("is_video", false);
        refreshCaptureMode();
    }

    void switchToVideoMode() {
        getArguments().putBoolean("is_video", true);
        refreshCaptureMode();
    }

    /**
     * Shows the capture button of the current mode. Before the views exist, onCreateView does it.
     */
    void refreshCaptureMode() {
        if (capturePhoto == null) {
            return;
        }
        boolean video = isVideo();
        capturePhoto.setVisibility(video ? View.GONE : View.VISIBLE);
        captureVideo.setVisibility(video ? View.VISIBLE : View.GONE);
        // Every control returns to its idle state and stop is hidden, which is also how
        // resetRecordingState restores the screen after a recording.
        stopVideo.setVisibility(View.GONE);
        openGallery.setVisibility(View.VISIBLE);
        toggleCamera.setVisibility(View.VISIBLE);
        closeCamera.setVisibility(View.VISIBLE);
        recordTextParent.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the seconds left of a recording and stops it at 0.
     */
    static class RecordCountdown extends CountDownTimer {
        final CubeFragmentCamera camera;

        RecordCountdown(CubeFragmentCamera camera) {
            // 20 seconds in milliseconds, ticking once per second; the long literal keeps the
            // product in long arithmetic.
            super(MAX_VIDEO_SECONDS * 1000L, 1000L);
            this.camera = camera;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 999 before dividing rounds up, so 19,400 ms left shows 20 seconds and 400 ms
            // left shows 1, never 0 while time remains.
            camera.recordDurationText.setText(AppUtils.formatTime((millisUntilFinished + 999) / 1000));
        }

        @Override
        public void onFinish() {
            // The last tick can come before the end, so 0 is set here before recording stops.
            camera.recordDurationText.setText(AppUtils.formatTime(0));
            camera.stopRecording();
        }
    }

    /**
     * What the camera tells its host. The host picks what it needs: the cube editor takes
     * onPhotoCaptured and onBackRequested, AddIngredientActivity onPictureTaken and onClose.
     */
    public interface CameraCallbacks {
        void onImageSelected(String path);

        void onVideoRecorded(String thumbPath, String videoPath);

        /**
         * The video editor's result after a gallery pick; thumbPath comes from the editor's
         * filePath extra.
         */
        void onVideoSelected(String thumbPath, String videoPath, String title);

        /** The camera is ready, so the editor may let the user switch mode. */
        default void onCameraOpened() {
            enableCameraSwitches();
        }

        default void onCameraClosed() {
        }

        default void onRecordingReset() {
            enableCameraSwitches();
        }

        /**
         * Sends one photo to both photo methods, so a host that overrides either one gets the
         * path.
         */
        default void onPhotoTaken(String path) {
            onPictureTaken(path);
            onPhotoCaptured(path);
        }

        /**
         * Reports the video and then unlocks mode switching, so a host overriding this must call
         * enableCameraSwitches itself.
         */
        default void onVideoTaken(String thumbPath, String videoPath) {
            onVideoRecorded(thumbPath, videoPath);
            enableCameraSwitches();
        }

        default void onPictureTaken(String path) {
        }

        default void onPhotoCaptured(String path) {
        }

        /** The close button; without its own handling the host asks as for Back. */
        default void onClose() {
            onBackRequested();
        }

        default void onBackRequested() {
        }

        default void onRotationChanged(int rotation) {
        }

        default void onPanelStateChanged(int state) {
        }

        default void onPanelHidden() {
        }

        default void onCameraStateChanged() {
        }

        default void enableCameraSwitches() {
        }

        default void onPreviewRequested() {
        }
    }
}
