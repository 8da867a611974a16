/*
 * Both callbacks take no arguments and return nothing.
 */
package com.tortedex.beqbe.videotrimmer.interfaces;

/**
 * Told by the trimmer when its video starts loading and when it is ready to play.
 */
public interface OnK4LVideoListener {

    void onVideoLoading();

    void onVideoPrepared();
}
