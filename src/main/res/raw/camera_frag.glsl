// 相机预览片元着色器：外部 OES 纹理，每个颜色通道乘以各自的系数（夜视只留绿色）
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 aCoord;
// Left at texture unit 0, where GLCameraView binds the camera texture.
uniform samplerExternalOES vTexture;
uniform float red;
uniform float green;
uniform float blue;

void main() {
    vec4 color = texture2D(vTexture, aCoord);
    gl_FragColor = vec4(color.r * red, color.g * green, color.b * blue, color.a);
}
