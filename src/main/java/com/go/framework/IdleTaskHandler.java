/*
 * Runs pending queue tasks on the looper thread, one per message or idle callback, then schedules
 * the next task.
 */
package com.go.framework;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class IdleTaskHandler extends Handler implements MessageQueue.IdleHandler{

	final IdleTaskQueue queue;
	
	IdleTaskHandler(IdleTaskQueue q){
		queue = q;
	}
	
	@Override
	public void handleMessage(Message msg){
		Runnable next = null;
		synchronized(queue.pending){
			if(queue.pending.size() == 0){
				return;
			}
			next = (Runnable) queue.pending.removeFirst();
		}
		next.run();
		synchronized(queue.pending){
			queue.processNext();
		}
	}
	
	@Override
    public boolean queueIdle() {
        // Returning false removes this idle handler after one call, and processNext re-adds it
        // when needed.
        handleMessage(null);
        // remove the idle handler
        return false;
    }
}
