/*
 * Drag source told each drop's target, result and return-animation location.
 */
package com.go.launchershell.drag;

public interface DropListener {

    public void onDragDone(Object target, Object dragInfo, boolean accepted, DragLocation location);
}
