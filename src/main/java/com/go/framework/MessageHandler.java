/*
 * Declares an event receiver that is addressed by an int id and answers each event with a boolean.
 */
package com.go.framework;

/**
 * Receives events identified by msgId with one int and any further arguments.
 */
public abstract interface MessageHandler {
	public abstract boolean handleEvent(Object sender, int msgId, int param,
			Object... objects);

	/**
	 * The handler's id, also the int id of the view that implements it (1 workspace, 2 drawer, 5 dock, ...).
	 */
	public abstract int getId();
}
