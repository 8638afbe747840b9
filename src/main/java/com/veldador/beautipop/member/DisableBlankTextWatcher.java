/*
 * Watches an EditText after each change. If the text holds any white space, the watcher replaces
 * it with the text stripped of all white space and puts the cursor at the end.
 */
package com.veldador.beautipop.member;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps blanks out of an input field: white space typed or pasted into it is removed at once.
 */
public class DisableBlankTextWatcher implements TextWatcher {
	private EditText editText;

	public DisableBlankTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().replaceAll("\\s", "");
		// Compared first because setText below fires this watcher again. On that second pass there
		// is nothing to strip, so the loop stops. The cursor jumps to the end even when the blank
		// was typed mid-text.
		if (!text.equals(s.toString())) {
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}
}
