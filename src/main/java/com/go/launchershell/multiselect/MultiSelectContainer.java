/*
 * Contract for a view group that can gather multi-selected item views into a MultiGatherView, take
 * item lists, remove views, and report its visibility and position.
 */
package com.go.launchershell.multiselect;

import com.go.gl.view.GLView;

import java.util.ArrayList;

public interface MultiSelectContainer {
    public abstract void addToGather(GLView gatherView, MultiGatherView multiGatherView, boolean flag);

    public abstract void addItems(ArrayList arraylist, GLView gatherView);

    public abstract void addItemsToGather(ArrayList arraylist, GLView gatherView, MultiGatherView multiGatherView);

    public abstract void removeView(GLView view);

    public abstract int getVisibility();

    public abstract void setLayerId(int i);

    public abstract int getPosition();
}
