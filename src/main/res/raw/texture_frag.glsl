precision mediump float;
uniform sampler2D sTexture;
uniform float uAlpha;
varying vec2 vTexCoord;

// Textures hold premultiplied colour, so alpha scales all four channels.
void main() {
    gl_FragColor = texture2D(sTexture, vTexCoord) * uAlpha;
}
