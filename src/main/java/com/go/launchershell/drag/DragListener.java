/*
 * Callbacks told when a drag session begins and when it ends.
 */
package com.go.launchershell.drag;

public interface DragListener {

    public void onDragBegin(DropListener drag, Object info, int source);
    public void onDragEnd();
}
