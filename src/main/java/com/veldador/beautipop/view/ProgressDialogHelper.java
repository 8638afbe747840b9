/*
 * A lazily made, process-wide singleton that holds at most one ProgressDialog reference.
 * showLoading does nothing while that dialog is showing. hideLoading dismisses it and drops the
 * reference.
 */
package com.veldador.beautipop.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide indeterminate loading dialog.
 */
public class ProgressDialogHelper {

	private static ProgressDialogHelper instance;

	private ProgressDialog dialog;

	public static synchronized ProgressDialogHelper getInstance() {
		if (instance == null) instance = new ProgressDialogHelper();
		return instance;
	}

	/**
	 * Shows the dialog over the given screen, unless one is already showing.
	 */
	public void showLoading(Context context) {
		if (dialog != null && dialog.isShowing()) return;
		// Empty title and message, indeterminate, and not cancelable, so only hideLoading removes
		// it.
		dialog = ProgressDialog.show(context, "", "", true, false);
	}

	public void hideLoading() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		// Cleared even when the dialog was not showing, so the next showLoading builds a new
		// dialog on its own context.
		dialog = null;
	}
}
