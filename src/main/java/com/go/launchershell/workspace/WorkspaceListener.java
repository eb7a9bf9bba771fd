package com.go.launchershell.workspace;

import com.go.utils.base.FeedbackTarget;

/**
 * Workspace's feedback target.
 * 供工作区使用的监听器对象
 *
 */
public interface WorkspaceListener extends FeedbackTarget {
}
