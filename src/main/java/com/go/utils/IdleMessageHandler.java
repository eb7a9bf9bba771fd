/*
 * When the looper goes idle, queueIdle posts a message to this handler. handleMessage then takes
 * the oldest pending message of its IdleMessageQueue, processes it outside the lock, and
 * re-registers for idle if more remain.
 */
package com.go.utils;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class IdleMessageHandler extends Handler implements MessageQueue.IdleHandler {
	final IdleMessageQueue owner;
	
	IdleMessageHandler(IdleMessageQueue owner) {
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		Message pendingMessage = null;
		
		synchronized (owner.pending) {
			if (owner.pending.size() == 0) {
				// nothing queued, ignore the stray message
				return;
			}
			pendingMessage = (Message) owner.pending.removeFirst();
		}
		
		owner.processMessage(pendingMessage);
		
		synchronized (owner.pending) {
			owner.scheduleIdle();
		}
	}
	
	public boolean queueIdle() {
		this.sendEmptyMessage(-1000);
		// Returning false unregisters this idle handler after one call, so each idle period
		// delivers at most one message.
		return false;
	}
}
