// Filter 2: the frame through the curve image (unit 3), then multiplied by the grey frame
// image (grey1Frame, unit 4).
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D curve;
uniform sampler2D grey1Frame;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 curved = vec3(texture2D(curve, vec2(color.r, 0.5)).r,
            texture2D(curve, vec2(color.g, 0.5)).g,
            texture2D(curve, vec2(color.b, 0.5)).b);
    vec3 grey = texture2D(grey1Frame, vTextureCoord).rgb;
    gl_FragColor = vec4(curved * grey, color.a);
}
