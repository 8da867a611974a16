/*
 * Advances the on-screen timer by one second each run: recordSeconds while recording, otherwise
 * playSeconds while playing. The new value is formatted and shown in timerView.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.utils.AppUtils;

class TimerTickRunnable implements Runnable {
    final CubeFragmentAudio audio;

    TimerTickRunnable(CubeFragmentAudio cubeFragmentAudio) {
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void run() {
        // Ticks that arrive while timerView is null are not counted at all.
        if (audio.timerView != null) {
            if (audio.recording) {
                audio.recordSeconds++;
                audio.timerView.setText(AppUtils.formatTime(audio.recordSeconds));
            } else if (audio.isPlaying()) {
                audio.playSeconds++;
                audio.timerView.setText(AppUtils.formatTime(audio.playSeconds));
            }
        }
    }
}
