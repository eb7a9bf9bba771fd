/*
 * Offscreen target that lazily creates a texture and a framebuffer, with an optional depth
 * renderbuffer, the first time its bind command runs during canvas playback. attachTo records a
 * bind into a GlCanvas and detachFrom records an unbind, so drawing recorded between them goes
 * into the texture. getDrawable exposes the texture as a sprite sized to the current width and
 * height. reset forgets all GL ids so the next bind rebuilds everything.
 */
package com.go.gl.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class RenderTarget implements Resettable {
	private int width;
	private int height;
	private int maxWidth;
	private int maxHeight;
	private TextureInfo texture;
	private boolean depth;
	private int depthBits;
	private int stencilBits;

	private int state;
	
	private int framebufferId;
	private int renderbufferId;
	
	private SpriteDrawable textureDrawable;
	//indicating whether its bounds should be updated or not.
	private boolean boundsDirty;
	
	public RenderTarget(int width, int height, boolean depth, int depthBits, int stencilBits) {
		this.width = width;
		this.height = height;
		// These capacities set the depth storage size and cap later resize calls.
		maxWidth = MathUtils.nextPowerOfTwo(this.width);
		maxHeight = MathUtils.nextPowerOfTwo(this.height);
		this.depth = depth;
		this.depthBits = depthBits;
		this.stencilBits = stencilBits;
		
		texture = new TextureInfo(this);
		texture.setSize(width, height);
	}

	private boolean prepare() {
		// A failure leaves state below STATE_FRAMEBUFFER_CREATED, so the next bind retries.
		if (state >= STATE_FRAMEBUFFER_CREATED) return true;
		
		// Stale errors are cleared so checkError below reports only errors from this setup.
		GlUtil.clearErrors();
		if (!texture.allocate(depth)) return false;
		
		state = STATE_TEXTURE_CREATED;
		if (!createFramebuffer(maxWidth, maxHeight, texture.textureId)) return false;
		
		state = STATE_FRAMEBUFFER_CREATED;
		return true;
	}

	private boolean createFramebuffer(int width, int height, int texture) {
		// Cleared first so a failed attempt leaves no stale ids behind.
		framebufferId = 0;
		renderbufferId = 0;
		
		int frameBuffer;
		int name[] = new int[1];
		GLES20.glGenFramebuffers(1, name, 0);
		frameBuffer = name[0];
		if (frameBuffer == 0) {
			return false;
		}
		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
		// attach the texture as a color attachment
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
		// checkError throws, so a failed texture attach surfaces as an exception rather than a
		// false return.
		GlUtil.checkError("frame buffer");
		
		int renderBuffer = 0;
		if (depthBits > 0) {
			GLES20.glGenRenderbuffers(1, name, 0);
			renderBuffer = name[0];
			// More than 16 depth bits requests the 24-bit format, anything else the 16-bit
			// format.
			int format = (depthBits > 16) ? GLES11Ext.GL_DEPTH_COMPONENT24_OES
					: GLES20.GL_DEPTH_COMPONENT16;
			// attach the renderbuffer to depth attachment
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer);
			// Sized by the capacity, not the current size, and resize never reallocates it.
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, format, width, height);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBuffer);

			renderbufferId = renderBuffer;
		}
		
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// The default framebuffer is rebound before returning on both success and failure.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// An incomplete framebuffer is deleted with its renderbuffer; state stays
		// STATE_TEXTURE_CREATED.
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			name[0] = frameBuffer;
			GLES20.glDeleteFramebuffers(1, name, 0);
			if (renderBuffer != 0) {
				name[0] = renderBuffer;
				GLES20.glDeleteRenderbuffers(1, name, 0);
			}
			renderbufferId = 0;
			return false;
		}

		framebufferId = frameBuffer;

		return true;
	}

	public boolean resize(int newWidth, int newHeight) {
		if (newWidth < 1 || newHeight < 1) {
			throw new IllegalArgumentException(
					"width and height should be positive.");
		}
		
		// Growing beyond the capacity is refused without changes; with a capacity of 512, a width
		// of 600 returns false.
		if (newWidth > maxWidth || newHeight > maxHeight) {
			return false;
		}
		texture.setSize(newWidth, newHeight);
		// Reads the size back from the texture after setSize; the |= keeps a pending change that
		// getDrawable has not yet consumed.
		boundsDirty |= width != texture.width || height != texture.height;
		width = texture.width;
		height = texture.height;
		
		return true;
	}
	
	/**
	 * Create and get the drawable that can display the content of this render target.
	 */
	public SpriteDrawable getDrawable() {
		// The first call forces the bounds and texture coordinates to be applied.
		if (textureDrawable == null) {
			textureDrawable = new SpriteDrawable();
			textureDrawable.setTexture(texture);
			boundsDirty = true;
		}
		
		if (boundsDirty) {
			boundsDirty = false;
			textureDrawable.setBounds(0, 0, width, height);
			textureDrawable.setQuad(texture.uMin, texture.vMin, texture.uMax, texture.vMax);
		}
		
		return textureDrawable;
	}
	
	@Override
	public void reset() {
		// GL ids are dropped without delete calls, and the next bind allocates again from the
		// start.
		state = STATE_INITIAL;
		texture.reset();
		
		framebufferId = 0;
		renderbufferId = 0;
	}

	/**
	 * One callback instance is reused for every recorded bind.
	 */
	private final DrawCallback bindListener = new FramebufferBinder(this);
	
	public void attachTo(GlCanvas canvas) {
		canvas.recordCommand(bindListener, null);
	}
	
	final boolean bindIfReady() {
		// When setup fails, drawing falls back to the default framebuffer; this needs a current GL
		// context.
		if (!prepare()) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			return false;
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
			return true;
		}
	}

	/**
	 * One callback instance is reused for every recorded unbind.
	 */
	private final DrawCallback unbindListener = new UnbindListener(this);
	
	public void detachFrom(GlCanvas canvas) {
		canvas.recordCommand(unbindListener, null);
	}
	
	final void unbindFramebuffer() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
	
	/**
	 * States are ordered so prepare can test progress with >=.
	 */
	private static final int STATE_INITIAL = 0;
	private static final int STATE_TEXTURE_CREATED = 1;
	private static final int STATE_FRAMEBUFFER_CREATED = 2;
}
