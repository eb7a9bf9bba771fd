package com.go.launchershell.workspace;

import com.go.utils.base.FeedbackTarget;

/**
 * Workspace's feedback target.
 * 供工作区使用的监听器对象
 *
 */
class WorkspaceListener implements FeedbackTarget {

	/**
	 * 引用供实现监听器的主屏对象
	 */
    final Workspace workspace;

    /**
     * Adds no methods of its own and only keeps the workspace reference.
     */
    WorkspaceListener(Workspace workspace) {
        this.workspace = workspace;
    }

}
