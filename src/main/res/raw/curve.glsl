// Filter 9: each channel of the frame looked up in the curve image (unit 3, 256x1).
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D curve;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    gl_FragColor = vec4(texture2D(curve, vec2(color.r, 0.5)).r,
            texture2D(curve, vec2(color.g, 0.5)).g,
            texture2D(curve, vec2(color.b, 0.5)).b, color.a);
}
