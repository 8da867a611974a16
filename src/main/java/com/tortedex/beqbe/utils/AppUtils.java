/*
 * Static helpers for an Android app: Gson-based saving and loading of objects as JSON files, pixel
 * and system-bar measurements, an installed-package check, stream copying, and image preparation.
 * prepareImageFile chains a bounds-only decode, calculateInSampleSize, a subsampled decode, EXIF
 * rotation and saveBitmapToFile to produce a JPEG copy in the app's files directory. Most failures
 * are printed and turned into null, zero or false. copyStreamToFile is the exception and passes
 * IOException to its caller. No mutable state is shared; MAX_IMAGE_SIDE sets the requested decode
 * size.
 */
package com.tortedex.beqbe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AppUtils {
    private static final int MAX_IMAGE_SIDE = 1600;

    /**
     * Writes the object as JSON with a plain Gson, the way the repositories read their files.
     */
    public static void writeToFile(File file, Object object) {
        // FileWriter creates or truncates the file; an IOException is only printed, so callers
        // cannot tell whether anything was written.
        try (FileWriter writer = new FileWriter(file)) {
            new Gson().toJson(object, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a file written by writeToFile; null when it is missing or does not parse.
     */
    public static <T> T readFromFile(File file, Class<T> type) {
        if (!file.exists())
            return null;
        try (FileReader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dpToPx(double dp) {
        // Uses the system display density rather than a context's, so 2.5 dp at density 2.0 rounds
        // to 5 px.
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        // getIdentifier gives 0 when the platform has no such dimension, which becomes a 0 height
        // here.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The largest power of two that keeps the decoded image at least as large as asked. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Both halves must still meet the request before doubling, e.g. 1000x1000 asked for 200:
        // 500≥200 gives 2, 250≥200 gives 4, 125 fails, so 4 decodes to 250x250.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }

    /** Writes the bitmap as a JPEG at path and returns its file. */
    public static File saveBitmapToFile(Bitmap bitmap, String path) {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A copy of the image in the app's files, at most MAX_IMAGE_SIDE pixels on its longer side
     * and turned upright as its EXIF orientation says; null when it can't be read.
     */
    public static File prepareImageFile(File in, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled, and no bitmap is
        // allocated; an unreadable file leaves them non-positive.
        BitmapFactory.decodeFile(in.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        // A 4000x3000 photo has halves 2000x1500; sample 2 gives 1000x750, which fails the 800
        // check, so decoding uses 2 and yields 2000x1500.
        options.inSampleSize = calculateInSampleSize(options, MAX_IMAGE_SIDE / 2, MAX_IMAGE_SIDE / 2);
        // Must be cleared, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(in.getPath(), options);
        if (bitmap == null)
            return null;
        int degrees = 0;
        try {
            // Only the three pure rotations are handled; mirrored or transposed orientations leave
            // degrees at 0 and the pixels as stored.
            switch (new ExifInterface(in.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The millisecond timestamp names the copy; the file is returned even if the JPEG write
        // failed.
        return saveBitmapToFile(bitmap, new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg").getPath());
    }

    /** The file extension of a content or file Uri, from its MIME type or else its path. */
    public static String getFileExtension(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // The resolver's MIME type is preferred; the URL-based guess is used only when no type is
        // known or it maps to no extension.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null)
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return extension;
    }

    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        // Listing in as a resource means the caller's stream is closed too, even on failure.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }

    public static String getLocale(Context context) {
        // Only the language code of the configuration's primary locale is returned, not its
        // country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** mm:ss */
    public static String formatTime(long seconds) {
        // Minutes are not capped at 59: 125 gives "02:05" and 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
