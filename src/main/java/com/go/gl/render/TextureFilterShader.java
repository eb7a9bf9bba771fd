/*
 * Extends ShaderCache's program with two texture sampler uniforms and a mask texture-coordinate
 * attribute. It returns false without looking these up when the base lookup fails.
 */
package com.go.gl.render;

import android.content.res.Resources;

class TextureFilterShader extends ShaderCache {
    public TextureFilterShader(Resources r, String vertexShaderLoc, String fragmentShaderLoc) {
        super(r, vertexShaderLoc, fragmentShaderLoc);
    }

    @Override
    protected boolean initLocations() {
        if (!super.initLocations())
            return false;

        templateLocation = getUniformLocation("sTextureTemplate");
        textureLocation = getUniformLocation("sTexture");
        maskTexCoordLocation = getAttribLocation("aMaskTexCoord");
        return true;
    }

    /**
     * Each of these locations is 0 until initLocations runs.
     */
    int templateLocation;
    int textureLocation;
    int maskTexCoordLocation;

    @Override
    public String toString() {
        return "TextureShader#FilterShader";
    }
}
