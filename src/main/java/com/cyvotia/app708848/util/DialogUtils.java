package com.cyvotia.app708848.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtils {

	/**
	 * Shows the text in an alert with a single OK button that dismisses it.
	 */
	public static final void errorDialog(Context context, String text) {
		new AlertDialog.Builder(context)
			.setMessage(text)
			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}

}
