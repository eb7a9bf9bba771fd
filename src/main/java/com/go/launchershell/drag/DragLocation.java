/*
 * Holds the state of a drag position: an x, y, z coordinate array plus level, scale, index and
 * mode, each changed through plain setters. getLocation returns the internal array itself, so a
 * caller writing to it changes this object.
 */
package com.go.launchershell.drag;

import android.util.Log;

public class DragLocation {
    private int level = 1;
    private float[] location = new float[3];//坐标x,y,z
    private float scale; // 缩放比例
    private int index; // 位置索引
    private int mode = 0;

    public DragLocation() {
        // Starts at x = y = -1 and z = 0; z keeps its value across calls to the two-argument
        // setLocation.
        location[0] = -1.0f;
        location[1] = -1.0f;
        location[2] = 0.0f;

        scale = 1.0f;
    }

    public void setLocation(float x, float y, float z) {
        location[0] = x;
        location[1] = y;
        location[2] = z;

        Log.d("depth", "setLocation 3:x="+x+" y="+y+" z="+z);
    }

    public void setLocation(float x, float y) {
        location[0] = x;
        location[1] = y;

        Log.d("depth", "setLocation x="+x+" y="+y);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public float[] getLocation() {
        return location;
    }

    public int getIndex() {
        return index;
    }

    public int getMode(){
        return mode;
    }

}
