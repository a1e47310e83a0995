// The camera frame smoothed: half of it mixed with the mean of its four neighbours.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
const float texel = 1.0 / 720.0;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec4 around = texture2D(sTexture, vTextureCoord + vec2(texel, 0.0))
            + texture2D(sTexture, vTextureCoord - vec2(texel, 0.0))
            + texture2D(sTexture, vTextureCoord + vec2(0.0, texel))
            + texture2D(sTexture, vTextureCoord - vec2(0.0, texel));
    gl_FragColor = mix(color, around * 0.25, 0.5);
}
