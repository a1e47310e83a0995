// The camera frame through a 3x3 convolution: uKernel weights the nine texels at uTexOffset,
// then uColorAdjust is added.
#extension GL_OES_EGL_image_external : require
#define KERNEL_SIZE 9
precision highp float;
varying vec2 vTextureCoord;
uniform samplerExternalOES sTexture;
uniform float uKernel[KERNEL_SIZE];
uniform vec2 uTexOffset[KERNEL_SIZE];
uniform float uColorAdjust;
void main() {
    vec4 sum = vec4(0.0);
    for (int i = 0; i < KERNEL_SIZE; i++) {
        sum += texture2D(sTexture, vTextureCoord + uTexOffset[i]) * uKernel[i];
    }
    sum += uColorAdjust;
    gl_FragColor = sum;
}
