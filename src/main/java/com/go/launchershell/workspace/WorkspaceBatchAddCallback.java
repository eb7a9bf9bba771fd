/*
 * Preview callback that, once a result arrives, adds count items to the workspace, each at the
 * cell pair from positions with a fresh add animation. It then empties both lists it was given.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.launchershell.preview.PreviewCallback;

import java.util.ArrayList;

/**
 * 分批次添加回调类<br>
 * 作为主屏对象{@link Workspace 主屏}的内部类
 */
class WorkspaceBatchAddCallback implements PreviewCallback {

	/**
	 * 添加数量
	 */
    private final int count;

    /**
     * 位置属性列表
     */
    private final ArrayList positions;

    /**
     * 添加项数据
     */
    private final ArrayList items;

    /**
     * 添加项类型
     */
    private final int itemType;
    
    final Workspace workspace;

    WorkspaceBatchAddCallback(Workspace workspace, int count, ArrayList positions, ArrayList items, int itemType) {
        this.workspace = workspace;
    	this.count = count;
        this.positions = positions;
        this.items = items;
        this.itemType = itemType;
    }

    @Override
    public void onResult() {
        // positions and items must each hold at least count entries, paired by index. Each
        // position is an int array whose [0] and [1] become addItem's first two arguments,
        // followed by -1, -1.
        for (int i = 0; i < count; i++) {
			Animation animation = workspace.createAddAnimation();
			workspace.addItem(((int[]) positions.get(i))[0],
					((int[]) positions.get(i))[1], -1, -1,
					items.get(i), itemType, true, animation);
		}
        // These are the caller's own lists, so clearing them empties them for the caller as well.
        positions.clear();
        items.clear();
    }

}
