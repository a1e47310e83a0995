// Filter 1 on older GPUs (soft glow): a blurred copy of the frame screen-blended over it.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
const float texel = 2.0 / 720.0;
void main() {
    vec4 color = texture2D(sTexture, vTextureCoord);
    vec4 blur = (texture2D(sTexture, vTextureCoord + vec2(texel, texel))
            + texture2D(sTexture, vTextureCoord + vec2(-texel, texel))
            + texture2D(sTexture, vTextureCoord + vec2(texel, -texel))
            + texture2D(sTexture, vTextureCoord + vec2(-texel, -texel))) * 0.25;
    vec3 screen = 1.0 - (1.0 - color.rgb) * (1.0 - blur.rgb);
    gl_FragColor = vec4(mix(color.rgb, screen, 0.5), color.a);
}
