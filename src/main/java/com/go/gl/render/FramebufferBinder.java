/*
 * Recorded draw command that binds its owning render target's framebuffer when executed.
 */
package com.go.gl.render;

class FramebufferBinder implements DrawCallback { 
		final RenderTarget owner;
		
		FramebufferBinder(RenderTarget outer) {
			this.owner = outer;
		}
		
		@Override
		public void draw(long drawingTime, DrawParams params) {
			owner.bindIfReady();
		}
	}
