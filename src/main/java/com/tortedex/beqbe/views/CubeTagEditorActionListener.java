/*
 * Handles the Done key of a tag text field. A trimmed entry of at least two characters goes to the
 * owning fragment's addTag and the field is cleared. A shorter entry shows a short toast and is
 * left in place.
 */
package com.tortedex.beqbe.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;

class CubeTagEditorActionListener implements TextView.OnEditorActionListener {

	final CubeOptionsFragment fragment;

	CubeTagEditorActionListener(final CubeOptionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

		// Any other action returns false, so the default handling for that key still runs.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}

		// Length is checked after trimming, so "  a" is refused as too short.
		if (view.getText().toString().trim()
				.length() >= 2) {
			String txt = view.getText()
					.toString()
					.trim();
			fragment.addTag(txt);
			view.setText("");

		} else {
			Toast.makeText(fragment.getContext(), R.string.error_etiqueta_corta,
					Toast.LENGTH_SHORT)
					.show();
		}

		// Done is always consumed, whether the tag was accepted or refused.
		return true;
	}

}
