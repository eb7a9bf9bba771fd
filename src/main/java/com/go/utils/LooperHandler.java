/*
 * Handler on the looper the service gives it. For any message it builds a text with the total PSS
 * of the launcher and of the shell, stores it in the service's text field, then posts a
 * TextUpdater to the float view.
 */
package com.go.utils;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the float window's background looper: each RefreshTask tick reads the memory figures
 * into the service's text, then TextUpdater shows it on the view's thread.
 */
class LooperHandler extends Handler {
	final FloatWindowsService service;

	LooperHandler(FloatWindowsService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		StringBuilder text = new StringBuilder();
		Debug.MemoryInfo self = service.getSelfMemoryInfo();
		if (self != null) {
			// Each figure is optional: a missing one leaves out its line, and with neither present
			// the text is empty.
			text.append("launcher PSS ").append(self.getTotalPss()).append(" KB");
		}
		Debug.MemoryInfo shell = service.getShellMemoryInfo();
		if (shell != null) {
			text.append("\nshell PSS ").append(shell.getTotalPss()).append(" KB");
		}
		// This field is written on the handler's thread and read later on the view's thread by the
		// posted TextUpdater.
		service.text = text.toString();
		service.floatView.post(new TextUpdater(this));
	}
}
