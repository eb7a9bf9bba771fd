package com.go.launchershell.gesture;

/**
 * Where a gesture comes from: the handler that reads the touches, handed to each
 * DragEventListener call.
 */
public class DragSource {
}
