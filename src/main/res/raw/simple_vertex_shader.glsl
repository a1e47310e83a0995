// Shared vertex shader: places the quad or mesh by uMVPMatrix and moves its texture coordinates
// by uTexMatrix (the camera's transform, or identity).
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = (uTexMatrix * aTextureCoord).xy;
}
