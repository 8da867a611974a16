/*
 * Keeps at most one non-cancelable spinner dialog per activity. showProgress creates and shows it,
 * and dismissProgress removes it. dismissProgress also runs on every pause and stop, so the dialog
 * never outlasts the visible activity.
 */
package com.tortedex.beqbe.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

public class ProgressDialogActivity extends AppCompatActivity {

	private ProgressDialog progressDialog;

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			// Clearing the field makes the next showProgress build a fresh dialog.
			progressDialog = null;
		}

	}

	/**
	 * Has no effect when no dialog is open.
	 */
	public void setProgressMessage(CharSequence msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}

	}

	public void showProgress(String message) {

		if (progressDialog == null) {

			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The message is applied only when the dialog is first built; while it exists, later
			// calls reuse the old message and only show the dialog again.
			if (!TextUtils.isEmpty(message)) {
				progressDialog.setMessage(message);
			}

		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
	}
}
