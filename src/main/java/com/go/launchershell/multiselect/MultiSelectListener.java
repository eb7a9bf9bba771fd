/*
 * Callbacks for selection changes: clearing, selecting with a state, and removal.
 */
package com.go.launchershell.multiselect;

import com.go.gl.view.GLView;

public interface MultiSelectListener {
    void onCleared();

    void onItemSelected(GLView view, int state);

    void onItemRemoved(GLView view);
}
