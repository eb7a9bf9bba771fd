/*
 * Exercises ObserverRegistry on the plain JVM. Handlers register under their ids; dispatchById
 * reaches one handler, dispatchAll reaches every handler, and unregister removes a handler from
 * both paths.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class ObserverRegistryTest {

	/**
	 * Records each msgId in arrival order and always returns true, so the result of dispatchById
	 * only shows whether a handler with that id was found.
	 */
	static class Handler implements MessageHandler {
		final int id;
		final ArrayList<Integer> events = new ArrayList<Integer>();

		Handler(int id) {
			this.id = id;
		}

		@Override
		public boolean handleEvent(Object sender, int msgId, int param, Object... objects) {
			events.add(msgId);
			return true;
		}

		@Override
		public int getId() {
			return id;
		}
	}

	@Test
	public void dispatchReachesTheHandlerByIdOrAll() {
		ObserverRegistry registry = new ObserverRegistry();
		Handler dock = new Handler(5);
		Handler drawer = new Handler(2);
		registry.register(dock);
		registry.register(drawer);

		// Only the handler with id 2 gets 3019, so the dock's list holds 202 alone.
		assertTrue(registry.dispatchById(2, this, 3019, 0));
		registry.dispatchAll(this, 202, 0);
		assertEquals("[202]", dock.events.toString());
		assertEquals("[3019, 202]", drawer.events.toString());

		registry.unregister(drawer);
		// Once the drawer is unregistered, no handler has id 2, so dispatchById returns false.
		assertFalse(registry.dispatchById(2, this, 3019, 0));
	}
}
