/*
 * Buffers messages in a list guarded by its own lock and hands them to processMessage, one per
 * idle period of the looper. Both Looper.myQueue() and the handler bind to the constructing
 * thread, so the queue must be created on a thread that has a looper.
 */
package com.go.utils;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public abstract class IdleMessageQueue {
	private final MessageQueue messageQueue = Looper.myQueue();
	private final IdleMessageHandler mIdleMessageHandler;
	final LinkedList pending = new LinkedList();
	
	/**
	 * Handles a queued message once the looper is idle.
	 */
	public abstract void processMessage(Message message);
	
	public IdleMessageQueue() {
		mIdleMessageHandler = new IdleMessageHandler(this);
	}
	
	public void enqueue(int what) {
		Message message = new Message();
		message.what = what;
		enqueueMessage(message);
	}
	
	public void enqueueMessage(Message message) {
		synchronized (pending) {			
			if (message != null) {
				pending.add(message);
			}
			// Only the first message into an empty list registers the idle handler; later ones
			// wait for handleMessage to reschedule.
			if (pending.size() == 1) {
				scheduleIdle();
			}
		}
	}
	
	public void clearPending() {
		// Unregistering first stops further idle callbacks. A message already posted then finds
		// the list empty and is ignored.
		messageQueue.removeIdleHandler(mIdleMessageHandler);
		
		synchronized (pending) {
			pending.clear();
		}
	}
	
	final void scheduleIdle() {
		if (pending.size() > 0) {
			messageQueue.addIdleHandler(mIdleMessageHandler);		
		}
	}
}
