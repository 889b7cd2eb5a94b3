// 相机预览顶点着色器
attribute vec4 vPosition;
attribute vec2 vCoord;
// GLCameraView puts the preview zoom (scale >= 1) here; it scales the quad about the centre,
// so values above 1 magnify the picture and the view clips the rest.
uniform mat4 textureMatrix;
uniform mat4 orthographicMatrix;
varying vec2 aCoord;

void main() {
    gl_Position = orthographicMatrix * textureMatrix * vPosition;
    aCoord = vCoord;
}
