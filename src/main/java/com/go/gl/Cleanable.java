/*
 * Interface with one method, cleanup, which implementers define and callers invoke.
 */
package com.go.gl;

public interface Cleanable {

	public void cleanup();
}
