/*
 * Callback interface that lets code intercept key events sent to a GLView and say whether it
 * consumed them.
 */
package com.go.gl.view;

import android.view.KeyEvent;

/**
 * Called when a key event is dispatched to a GL view, before the view handles it. Returns true if
 * the listener consumed the event.
 */
public interface GLKeyListener {

    boolean onKey(GLView v, int keyCode, KeyEvent event);
}
