// Filters 4-8 and 10: the frame multiplied by the filter's overlay image
// (inputImageTexture2, unit 3), at half strength.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D inputImageTexture2;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec3 overlay = texture2D(inputImageTexture2, vTextureCoord).rgb;
    gl_FragColor = vec4(mix(color.rgb, color.rgb * overlay, 0.5), color.a);
}
