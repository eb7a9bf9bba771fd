/*
 * Callback that, when the multi-gather view reports its event, clears that view's listener and
 * then drops the dragged view onto the workspace. Every drop argument except the fixed flags is
 * captured at construction, so the drop uses the source view, drag view, position and animation
 * choice given when the callback was created.
 */
package com.go.launchershell.workspace;

import com.go.component.GLViewCallback;
import com.go.gl.view.GLView;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.multiselect.MultiGatherView;

/**
 * 对拖动视图的添加回调<br>
 * 作为主屏对象{@link Workspace 主屏}的内部类
 */
class WorkspaceAddDragViewCallback implements GLViewCallback {

	final Workspace workspace;
    private final MultiGatherView gatherView;
    private final GLView sourceView;
    private final DragView dragView;
    private final int posX;
    private final int posY;
    private final boolean animated;

    WorkspaceAddDragViewCallback(Workspace workspace, MultiGatherView gatherView,
            GLView sourceView, DragView dragView, int posX, int posY, boolean animated) {
        this.workspace = workspace;
        this.gatherView = gatherView;
        this.sourceView = sourceView;
        this.dragView = dragView;
        this.posX = posX;
        this.posY = posY;
        this.animated = animated;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        gatherView.setListener(null);
        // The workspace is passed both as the receiver and again as an argument, and the two extra
        // flags are fixed to true and false here instead of coming from the caller.
        workspace.dropDragView(sourceView, dragView, posX, posY, animated,
                true, workspace, false);
    }

}
