/*
 * Hooks a folder host supplies: its items, reactions to added views and dismissal, edit mode, and
 * the drawing and layout passes.
 */
package com.go.launchershell.folder;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;

import java.util.Collection;

public interface FolderListener {
	public Collection getItems();

	public void onViewAdded(GLView view);

	public void onDismissed();

	public void setEditing(boolean editing);

	public void draw(GlCanvas view);

	public void drawOverlay(GlCanvas canvas);

	public void onLayout(boolean changed, int l, int t, int r, int b);
}
