// Filter 1: the frame through the curve image (unit 3) where the mask image (unit 4) is white,
// the frame as it is where the mask is black.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D curve;
uniform sampler2D mask;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 curved = vec3(texture2D(curve, vec2(color.r, 0.5)).r,
            texture2D(curve, vec2(color.g, 0.5)).g,
            texture2D(curve, vec2(color.b, 0.5)).b);
    float amount = texture2D(mask, vTextureCoord).r;
    gl_FragColor = vec4(mix(color.rgb, curved, amount), color.a);
}
