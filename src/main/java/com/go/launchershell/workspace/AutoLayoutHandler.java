/*
 * A Handler that holds the alignment layer it serves, so that code with the handler can reach that
 * layer.
 */
package com.go.launchershell.workspace;

import android.os.Handler;

/**
 * The alignment layer's handler, on the thread that made the layer.
 */
class AutoLayoutHandler extends Handler {
	final AutoLayoutLayer layer;

	AutoLayoutHandler(AutoLayoutLayer layer) {
		this.layer = layer;
	}
}
