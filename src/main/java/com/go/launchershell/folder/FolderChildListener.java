/*
 * Callbacks telling a listener that a child view was shown or hidden.
 */
package com.go.launchershell.folder;

import com.go.gl.view.GLView;

public interface FolderChildListener {

	public abstract void onViewShown(GLView child);

	public abstract void onViewHidden(GLView child);

}
