/*
 * Off the main thread, writes the chosen span of the fragment's sound to a time-stamped WAV file
 * in app storage, then reloads that file as a sound. If either step fails, it dismisses the
 * progress dialog, puts the error text in outputFilePath and hands the UI a runnable to run. On
 * success it dismisses the dialog and posts a completion runnable to the fragment's handler.
 */
package com.tortedex.beqbe.views;

import com.tortedex.beqbe.model.SoundFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SaveAudioThread extends Thread {
  final EditIngredientAudioFragment fragment;

  final int startOffset;

  final int endOffset;

  SaveAudioThread(EditIngredientAudioFragment fragment, int startOffset, int endOffset) {
    this.fragment = fragment;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  @Override
  public void run() {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    fragment.tempFile = new File(fragment.getActivity().getFilesDir(), timeStamp + ".wav");
    try {
      // The third argument is a length, so endOffset must not be below startOffset; for 100 and
      // 350 it writes 250 starting at offset 100.
      fragment.soundFile.WriteWAVFile(fragment.tempFile, startOffset, endOffset - startOffset);
    } catch (Exception e) {
      fragment.dismissProgressDialog();
      // A partly written file is deleted after a failed write.
      if (fragment.tempFile.exists()) {
        fragment.tempFile.delete();
      }
      fragment.outputFilePath = e.toString();
      fragment.getActivity().runOnUiThread(new EditInfoRunnable(this));
      if (e.getMessage() != null) {
        e.getMessage().equals("No space left on device");
      }
      Runnable runnable = new NoopRunnable(this);
      fragment.handler.post(runnable);
      return;
    }
    try {
      SaveProgressListener progressListener = new SaveProgressListener(this);
      SoundFile.create(fragment.tempFile.getPath(), progressListener);
    } catch (Exception e) {
      fragment.dismissProgressDialog();
      e.printStackTrace();
      fragment.outputFilePath = e.toString();
      fragment.getActivity().runOnUiThread(new ShowSaveFailedRunnable(this));
      return;
    }
    fragment.dismissProgressDialog();
    Runnable runnable = new SaveCompleteRunnable(this);
    fragment.handler.post(runnable);
  }
}
