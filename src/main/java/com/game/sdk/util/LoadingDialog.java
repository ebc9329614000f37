/*
 * Keeps one progress dialog for the whole process; each new show replaces the old one.
 */
package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 请求时的等待框。active：正在显示；cancelled：玩家按返回键取消了它
 */
public class LoadingDialog {
	public static boolean active;
	public static boolean cancelled;
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		show(context, false, message);
	}

	public static void show(Context context, boolean cancelable, String message) {
		// Dismisses any earlier dialog first, so only one is ever held at a time.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Runs only when the player cancels the dialog, which needs cancelable to be true.
				// dismiss() leaves cancelled as it was.
				cancelled = true;
				active = false;
			}
		});
		dialog.show();
		active = true;
		cancelled = false;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		active = false;
	}
}
