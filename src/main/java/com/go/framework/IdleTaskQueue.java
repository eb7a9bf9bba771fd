package com.go.framework;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Task queue system for the home screen.
 * 
 */
public class IdleTaskQueue {
	LinkedList pending;
	private MessageQueue messageQueue ;
	private IdleTaskHandler handler;

	public IdleTaskQueue() {
		pending = new LinkedList();
		// Bound to the looper of the thread that builds it, and so is the handler. That thread
		// must have a Looper.
		messageQueue = Looper.myQueue();
		handler = new IdleTaskHandler(this);
	}

	/**
	 * Enques a new task
	 */
	public void enqueue(Runnable task) {
		synchronized (pending) {
			pending.add(task);
			// Only a task added to an empty queue schedules work. Later tasks are started by
			// processNext after each task runs.
			if (pending.size() == 1) {// 如果之前为空就表示没有idleHandler,需要添加, 此方法一会从pending 中移出其第一个元素，看queueidle
				// Need to add the handler
				processNext();
			}
		}
	}

	/**
	 * Enqueues a idle handler. The runnable can be called at any time after the
	 * current frame finishes.
	 * 
	 * @param run
	 *            the runnable to run beyond the current frame, but as soon as
	 *            possible.
	 */
	public void postDeferred(final Runnable run) {
		enqueue(new IdleTask(this, run));
	}

	/**
	 * Puts the item on the idle handler or schedule it
	 */
	void processNext() {
		// See if we need to add the idle handler,
		// or just schedule immediate
		if (pending.size() > 0) {
			// A queue head that is an IdleTask waits for the looper to go idle. Any other head
			// runs through an ordinary message.
			if ((Runnable) pending.getFirst() instanceof IdleTask) {
				messageQueue.addIdleHandler(handler);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	
}
