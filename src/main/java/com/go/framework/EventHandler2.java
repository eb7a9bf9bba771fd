package com.go.framework;

/**
 * Receives events identified by msgId with one int and any further arguments.
 */
public abstract interface EventHandler2 {
	public abstract boolean handleEvent(Object sender, int msgId, int param,
			Object... objects);

	public abstract long getId();
}
