/*
 * A ProgressDialog whose static show method builds, configures and displays the dialog in one
 * call. It returns the dialog so the caller can dismiss it later; the main-screen test sees it
 * showing on page start and gone on page finish.
 */
package com.zalnolin.androidtourjeju.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog shown while a page loads.
 */
public class IL_Progress extends ProgressDialog {

	public IL_Progress(Context context) {
		super(context);
	}

	public static IL_Progress show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		IL_Progress dialog = new IL_Progress(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
