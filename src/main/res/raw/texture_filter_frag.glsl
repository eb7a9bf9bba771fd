precision mediump float;
uniform sampler2D sTexture;
uniform float uAlpha;
uniform vec4 uColor;
uniform int uMode;
varying vec2 vTexCoord;

// Blends the filter colour s (source) onto the texel d (destination), both premultiplied, by the
// PorterDuff.Mode whose ordinal is uMode, then applies the alpha.
void main() {
    vec4 s = uColor;
    vec4 d = texture2D(sTexture, vTexCoord);
    vec4 r;
    if (uMode == 0) {
        r = vec4(0.0);                                   // CLEAR
    } else if (uMode == 1) {
        r = s;                                           // SRC
    } else if (uMode == 2) {
        r = d;                                           // DST
    } else if (uMode == 3) {
        r = s + d * (1.0 - s.a);                         // SRC_OVER
    } else if (uMode == 4) {
        r = d + s * (1.0 - d.a);                         // DST_OVER
    } else if (uMode == 5) {
        r = s * d.a;                                     // SRC_IN
    } else if (uMode == 6) {
        r = d * s.a;                                     // DST_IN
    } else if (uMode == 7) {
        r = s * (1.0 - d.a);                             // SRC_OUT
    } else if (uMode == 8) {
        r = d * (1.0 - s.a);                             // DST_OUT
    } else if (uMode == 9) {
        r = vec4(s.rgb * d.a + d.rgb * (1.0 - s.a), d.a); // SRC_ATOP
    } else if (uMode == 10) {
        r = vec4(d.rgb * s.a + s.rgb * (1.0 - d.a), s.a); // DST_ATOP
    } else if (uMode == 11) {
        r = s * (1.0 - d.a) + d * (1.0 - s.a);           // XOR
    } else if (uMode == 12) {
        r = vec4(s.rgb + d.rgb - max(s.rgb * d.a, d.rgb * s.a), s.a + d.a - s.a * d.a); // DARKEN
    } else if (uMode == 13) {
        r = vec4(s.rgb + d.rgb - min(s.rgb * d.a, d.rgb * s.a), s.a + d.a - s.a * d.a); // LIGHTEN
    } else if (uMode == 14) {
        r = s * d;                                       // MULTIPLY
    } else if (uMode == 15) {
        r = s + d - s * d;                               // SCREEN
    } else if (uMode == 16) {
        r = min(s + d, vec4(1.0));                       // ADD
    } else {
        vec3 low = 2.0 * s.rgb * d.rgb;                  // OVERLAY
        vec3 high = s.a * d.a - 2.0 * (d.a - d.rgb) * (s.a - s.rgb);
        vec3 mixed = mix(low, high, step(0.5 * d.a, d.rgb));
        r = vec4(mixed + s.rgb * (1.0 - d.a) + d.rgb * (1.0 - s.a), s.a + d.a - s.a * d.a);
    }
    gl_FragColor = r * uAlpha;
}
