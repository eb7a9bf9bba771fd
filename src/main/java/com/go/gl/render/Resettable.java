/*
 * Something GlResourceManager can reset in bulk through resetAll once registered.
 */
package com.go.gl.render;

public interface Resettable {
    void reset();
}
