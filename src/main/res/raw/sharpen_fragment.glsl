// Filter 3: the frame sharpened (itself minus its blurred neighbourhood, added back).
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
    gl_FragColor = vec4(clamp(color.rgb * 2.0 - around.rgb * 0.25, 0.0, 1.0), color.a);
}
