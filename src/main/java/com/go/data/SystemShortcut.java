/*
 * Wraps a ResolveInfo as an item of itemType 5. The copy constructor shares the same ResolveInfo
 * and accepts null, which leaves resolveInfo null.
 */
package com.go.data;

import android.content.pm.ResolveInfo;

/**
 * 系统快捷方式，封装一个ResolveInfo
 */
public class SystemShortcut extends ItemInfo {
	
	public ResolveInfo resolveInfo;

    public SystemShortcut(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
		this.itemType = 5;
	}

    public SystemShortcut(SystemShortcut clone) {
    	if (clone != null) {
            this.resolveInfo = clone.resolveInfo;
    	}
    	this.itemType = 5;
    }

}
