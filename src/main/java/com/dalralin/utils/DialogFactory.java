/*
 * Both factories build an UpdateDialog, differing only in whether a tip string is passed, and
 * route it through show. show makes the dialog non-cancelable, centers its window, attaches the
 * submit listener and shows it before returning it.
 */
package com.dalralin.utils;

import android.app.Activity;
import android.view.Gravity;

import com.dalralin.R;
import com.dalralin.view.dialog.UpdateDialog;

/**
 * 弹出居中的提示框，类型见 UpdateDialog
 */
public class DialogFactory {

	public static UpdateDialog createCommonDialog(Activity context, int type,
			UpdateDialog.onSubmitListener listener) {
		return show(new UpdateDialog(context, R.style.dialog, type), listener);
	}

	public static UpdateDialog createUpdateDialog(Activity context, int type,
			UpdateDialog.onSubmitListener listener, String tip) {
		return show(new UpdateDialog(context, R.style.dialog, type, tip), listener);
	}

	private static UpdateDialog show(UpdateDialog dialog, UpdateDialog.onSubmitListener listener) {
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setOnSubmitListener(listener);
		dialog.show();
		return dialog;
	}
}
