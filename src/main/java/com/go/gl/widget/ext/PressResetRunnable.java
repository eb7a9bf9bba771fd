/*
 * Ordering matters here. The pressed state clears first, the click posts only while the data is
 * unchanged, and touchMode returns to 0 either way.
 */
package com.go.gl.widget.ext;

import com.go.gl.view.GLView;

/**
 * <br>类描述: 重置item的Pressed状态并投递点击事件
 */
class PressResetRunnable implements Runnable {
	final GLSlideGridView grid;
	private final GLView view;
	private final ItemClickRunnable task;

	PressResetRunnable(GLSlideGridView grid, GLView child, ItemClickRunnable task) {
		this.grid = grid;
		view = child;
		this.task = task;
	}

	public void run() {
		view.setPressed(false);

		if (!grid.dataChanged) {
			grid.post(task);
		}

		grid.touchMode = 0;
	}
}
