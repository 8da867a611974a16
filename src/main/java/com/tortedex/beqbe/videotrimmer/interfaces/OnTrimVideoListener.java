/*
 * The trimmer calls these on the UI thread; onTrimError gets either a resource string or an
 * exception's text.
 */
package com.tortedex.beqbe.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Told by the trimmer about a cut: started, done (the new file and its size in bytes), cancelled
 * by the user, or failed.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    void onTrimResult(Uri uri, long size);

    void onTrimCancelled();

    void onTrimError(String message);
}
