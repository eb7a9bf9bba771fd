/*
 * Deferred task that, when run, adds one prepared view to a given cell layout using the layout
 * params supplied by its creator.
 */
package com.go.launchershell.workspace;

import com.go.gl.view.GLView;

/**
 * A runnable to add view. 
 * 添加视图时的runnable，作为主屏对象{@link Workspace 主屏}的内部类
 * 
 */
class WorkspaceAddViewRunnable implements Runnable {
	/**
	 * 在其上添加view的图层
	 */
    private final CellLayout layout;

    /**
     * 添加的视图
     */
    private final GLView view;

    /**
     * 布局参数
     */
    private final CellLayout.LayoutParams params;
    
    final Workspace workspace;

    WorkspaceAddViewRunnable(Workspace workspace,CellLayout layout, GLView view, CellLayout.LayoutParams params) {
        this.layout = layout;
        this.view = view;
        this.params = params;
        this.workspace = workspace;
    }

    /*
     * 将视图添加到图层上
     */
    @Override
    public void run() {
        // The params are used exactly as built by the caller and nothing here adjusts them.
        this.layout.addView(view, params);
    }

}
