/*
 * Runnable that runs its task and is marked as belonging to an idle slot.
 */
package com.go.framework;

class IdleTask implements Runnable{
	final IdleTaskQueue queue;
	Runnable task;
	
	IdleTask(IdleTaskQueue q, Runnable task){
		queue = q;
		this.task = task;
	}
	
	@Override
	public void run(){
		task.run();
	}
}
