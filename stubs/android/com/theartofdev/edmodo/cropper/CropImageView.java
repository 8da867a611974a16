/*
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, which no registry
 * serves), written from the app's photo editors. It loads the picture from a Uri, shows it turned by
 * the rotation in an ImageView child, keeps a crop rectangle in the picture's own (unrotated) pixels
 * (the whole picture until one is set; there are no drag handles) and crops and turns the picture for
 * real. Loading and cropping run on a thread of their own; the listeners hear back on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends FrameLayout {
    /** Longest side a loaded picture is sampled down to. */
    private static final int MAX_SIDE = 2048;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ImageView imageView;
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private int rotation;
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /** Loads the picture; the rotation goes back to 0 and the crop rectangle to the whole picture. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try {
                // This stub does not read the picture's EXIF orientation, so a camera shot can
                // show turned, unlike the library's loader, which turns it upright.
                loaded = decode(context, uri);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final Bitmap result = loaded;
            final Exception failure = error;
            MAIN.post(() -> {
                if (result != null) {
                    bitmap = result;
                    rotation = 0;
                    cropRect.set(0, 0, result.getWidth(), result.getHeight());
                    show();
                }
                if (setImageListener != null)
                    setImageListener.onSetImageUriComplete(this, uri, failure);
            });
        }, "CropImageView-load").start();
    }

    /** The crop rectangle in the picture's unrotated pixels, or null while no picture is loaded. */
    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(cropRect);
    }

    /** Sets the crop rectangle (in the picture's unrotated pixels), kept within the picture. */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null)
            return;
        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bounds.intersect(rect); // a rectangle wholly outside leaves the whole picture
        cropRect.set(bounds);
    }

    /** Turns the picture by degrees (clockwise when positive) on top of its present rotation. */
    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        show();
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    /** Crops the picture to the crop rectangle, turns it by the rotation and hands it to the listener. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect rect = new Rect(cropRect);
        final int degrees = rotation;
        new Thread(() -> {
            Bitmap cropped = null;
            if (source != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
            }
            final CropResult result = new CropResult(cropped);
            MAIN.post(() -> {
                if (cropListener != null)
                    cropListener.onCropImageComplete(this, result);
            });
        }, "CropImageView-crop").start();
    }

    private void show() {
        if (bitmap == null)
            return;
        if (rotation == 0) {
            imageView.setImageBitmap(bitmap);
        } else {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null)
            throw new IOException("Not a picture: " + uri);
        return decoded;
    }

    public interface OnSetImageUriCompleteListener {
        /** error is null when the picture loaded. */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * This stub carries only the bitmap, unlike the library's CropResult, which also reports the
     * error, the crop rectangle and the rotation.
     */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped picture, or null when no picture was loaded. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
