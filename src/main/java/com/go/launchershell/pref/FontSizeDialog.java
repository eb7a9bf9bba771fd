/*
 * An AlertDialog that sends the back key to the FontSettingActivity it was built with. It calls
 * showStoredFontSize before dismissing, as SizeCancelListener does for the cancel button.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The custom label size dialog. Back discards the seek bar and shows the stored size's entry again.
 */
class FontSizeDialog extends AlertDialog {
	final FontSettingActivity activity;

	FontSizeDialog(FontSettingActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		activity.showStoredFontSize();
		dismiss();
	}
}
