/*
 * A standard alert dialog with a fixed message under the application title and a single OK button.
 * It registers itself as a launcher listener when built, so an event of type 0 sent to it shows
 * the dialog.
 */
package com.go.launchershell.progressbar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

public class ComingSoonDialog extends AlertDialog implements
		DialogInterface.OnClickListener, MessageHandler {

	public ComingSoonDialog(Context context) {
		super(context);
		setMessage(context.getResources().getString(R.string.coming_soon1));
		setTitle(R.string.application_name);
		setButton(BUTTON_POSITIVE,
				context.getResources().getString(R.string.ok), this);
		LauncherApplication.addListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Pressing OK runs no code here; the AlertDialog button still closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public boolean handleEvent(Object sender, int eventType, int flags,
			Object... args) {
		switch (eventType) {
		case 0:
			show();
			break;
		}
		// Returns false for every event, including the one that showed the dialog.
		return false;
	}

	@Override
	public int getId() {
		return 20;
	}

}
