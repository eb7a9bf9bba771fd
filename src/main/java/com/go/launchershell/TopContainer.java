/*
 * Hosts views in a frame layout and, when a DragController is held in touchHandler, sends touches
 * to it: interception goes to onDragTouch and touch handling to onDragMove. With no controller it
 * behaves as a plain FrameLayout. cleanup drops the controller and restores default touch
 * handling; drop notifications are accepted and ignored.
 */
package com.go.launchershell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.gl.Cleanable;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DropListener;

public class TopContainer extends FrameLayout implements Cleanable, DropListener {

	DragController touchHandler;
	
    public TopContainer(Context context) {
    	super(context);
	}
    
    public TopContainer(Context context, AttributeSet attrs) {
    	super(context, attrs);
	}

    public TopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
   
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchHandler != null 
				? touchHandler.onDragTouch(ev) 
				: super.onInterceptTouchEvent(ev);
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	return touchHandler != null 
    			? touchHandler.onDragMove(ev) 
    			: super.onTouchEvent(ev);
    }

	@Override
	public void cleanup() {
		touchHandler = null;
	}

	@Override
	public void onDragDone(Object from, Object dest, boolean raw, DragLocation location) {
	}
    
}
