/*
 * TimerTask that forwards each tick to the audio fragment's onRecordTick. It runs on the timer's
 * own thread, not the UI thread.
 */
package com.tortedex.beqbe.views;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
    final CubeFragmentAudio audio;

    RecordTimerTask(CubeFragmentAudio cubeFragmentAudio) {
        this.audio = cubeFragmentAudio;
    }

    @Override
    public void run() {
        audio.onRecordTick();
    }
}
