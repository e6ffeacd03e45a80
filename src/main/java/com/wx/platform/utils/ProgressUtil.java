/*
 * Creates, updates and closes ProgressDialog instances for callers that may hold a null dialog.
 * Both show methods return null instead of throwing if building or showing the dialog fails, so
 * callers must check the result.
 */
package com.wx.platform.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class ProgressUtil {

	/**
	 * Requests a window without a title bar. The dialog can be cancelled with Back but not by
	 * touching outside it.
	 */
	public static ProgressDialog show(Context context, String title, String message) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * title and message are resource ids; listener runs when the dialog is cancelled.
	 */
	public static ProgressDialog show(Context context, int title, int message, DialogInterface.OnCancelListener listener) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(context.getText(message));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * A null argument leaves the matching property unchanged; a null dialog is ignored.
	 */
	public static void setText(ProgressDialog pd, String title, String message, DialogInterface.OnCancelListener onCancelListener) {
		if (pd != null) {
			if (onCancelListener != null) {
				pd.setOnCancelListener(onCancelListener);
			}
			if (title != null) {
				pd.setTitle(title);
			}
			if (message != null) {
				pd.setMessage(message);
			}
		}
	}

	/**
	 * Dismisses only a dialog that is showing and still has a window; any exception from dismiss
	 * is printed and swallowed.
	 */
	public static void dismiss(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			if (pd.getWindow() != null) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
