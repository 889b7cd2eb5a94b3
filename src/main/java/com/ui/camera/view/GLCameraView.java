/*
 * Shows a CameraX preview through OpenGL ES 2.0 with a colour-scaling shader, and can also record
 * the same frames to video and read the screen back into a bitmap. The camera writes into a
 * SurfaceTexture backed by an external OES texture that is created on the GL thread.
 * provideSurface hands a Surface over that texture to the Preview's SurfaceRequest once both
 * exist, and updateVertexBuffers fits the quad to the view size and the preview size. Each
 * onDrawFrame draws the latched frame, latches the next one, draws again into the encoder's window
 * surface while recording, then runs at most one queued task. Recording start and stop and bitmap
 * capture are queued so that they run on the GL thread between frames.
 */
package com.ui.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

import com.app.mier.camera.R;
import com.blankj.utilcode.util.LogUtils;

import app.common.ShaderLoader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.encoder.EglCore;
import jp.co.cyberagent.android.gpuimage.encoder.MediaAudioEncoder;
import jp.co.cyberagent.android.gpuimage.encoder.MediaEncoder;
import jp.co.cyberagent.android.gpuimage.encoder.MediaMuxerWrapper;
import jp.co.cyberagent.android.gpuimage.encoder.MediaVideoEncoder;
import jp.co.cyberagent.android.gpuimage.encoder.WindowSurface;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Acts as its own renderer, so the GL thread calls onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame on this same object that also holds the camera and recorder state.
 */
public class GLCameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * These two scales are static and so shared by every instance, while greenScale belongs to
     * each view; drawFrame uploads all three as the shader's red, green and blue uniforms on every
     * frame.
     */
    public static float redScale = 1;
    public static float blueScale = 1;
    /**
     * A single thread that receives the SurfaceRequest result callbacks registered in
     * provideSurface.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private int lensFacing;
    private float[] transformMatrix = new float[16];
    /**
     * Uniform scale applied to the texture matrix in drawFrame; the default of 1 gives an identity
     * matrix.
     */
    private float scale = 1;
    private float greenScale = 1;
    private EGL10 egl;
    private SurfaceTexture surfaceTexture;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    private int textureId;
    private int programId;
    private EGLContext eglContext;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;

    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * updateVertexBuffers divides these values for non-crop scale types and never modifies this
     * array.
     */
    float[] vertexCoords = new float[]{
            //顶点坐标
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };

    private int positionAttrib;
    private int coordAttrib;
    private int textureMatrixLoc;
    private int orthoMatrixLoc;
    /**
     * Set when a Surface has been handed to the current request, and reset by each new request, so
     * one request never receives two surfaces.
     */
    private boolean surfaceProvided;

    private volatile SurfaceRequest surfaceRequest;
    /**
     * Camera buffer size taken from the SurfaceRequest resolution; while either value is 0,
     * updateVertexBuffers keeps the initial coordinates.
     */
    private float previewWidth = 0;
    private float previewHeight = 0;
    private GPUImage.ScaleType scaleType;
    private boolean recording = false;
    private MediaMuxerWrapper recorder;
    private int redLoc;
    private int greenLoc;
    private int blueLoc;
    private EglCore eglCore;
    private WindowSurface encoderSurface;
    private MediaAudioEncoder audioEncoder;
    private int viewWidth;
    private int viewHeight;
    private final MediaEncoder.MediaEncoderListener recordListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {

        }

        @Override
        public void onStopped(MediaEncoder encoder) {

        }

        @Override
        public void onMuxerStopped() {
        }
    };
    private MediaVideoEncoder videoEncoder;
    /**
     * When true, onDrawFrame stops latching new camera frames but keeps redrawing the last one.
     */
    private boolean paused;

    // filled from the UI thread, emptied on the GL thread
    ConcurrentLinkedQueue<Runnable> drawQueue = new ConcurrentLinkedQueue<>();

    public GLCameraView(Context context, int lensFacing) {
        // The lens facing is assigned after the renderer is set up. updateVertexBuffers reads it
        // later.
        this(context, null);
        this.lensFacing = lensFacing;
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        // Java's default of 0 stays in lensFacing here, and updateVertexBuffers compares that
        // value against CameraSelector.LENS_FACING_FRONT.
        super(context, attrs);
        // GLES 2.0 is needed for the shader program built in onSurfaceCreated.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // In continuous mode, onDrawFrame runs every frame, whether or not a camera frame has
        // arrived.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        scaleType = GPUImage.ScaleType.CENTER_CROP;
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    public void setPreview(Preview preview) {
        preview.setSurfaceProvider(new Preview.SurfaceProvider() {
            @Override
            public void onSurfaceRequested(@NonNull SurfaceRequest request) {
                // A newer request replaces the older one in the volatile field, which the result
                // callback in provideSurface compares against.
                surfaceRequest = request;
                // each request gets a surface of its own
                surfaceProvided = false;
                provideSurface();
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only asks for a redraw; the frame itself is latched in onDrawFrame.
        requestRender();
    }

    /**
     * Reports true when no texture exists yet. Below API 26 there is no isReleased query, so an
     * existing texture always counts as live there.
     */
    private boolean isTextureReleased() {
        if (surfaceTexture == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return surfaceTexture.isReleased();
        }
        return false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        //创建纹理,用于camera输出
        int[] textures = new int[1];
        // Created on the GL thread because the texture must belong to the GLSurfaceView's context,
        // which recordFrame later shares.
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {

            }
        });
        // The texture now exists, so this tries the handover on the UI thread in case the camera's
        // request came first.
        post(new Runnable() {
            @Override
            public void run() {
                provideSurface();
            }
        });

        String vertexShader = ShaderLoader.readRawResource(getContext(), R.raw.camera_vert);
        String fragShader = ShaderLoader.readRawResource(getContext(), R.raw.camera_frag);
        programId = ShaderLoader.createProgram(vertexShader, fragShader);
        positionAttrib = GLES20.glGetAttribLocation(programId, "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(programId, "vCoord");
        textureMatrixLoc = GLES20.glGetUniformLocation(programId, "textureMatrix");
        orthoMatrixLoc = GLES20.glGetUniformLocation(programId, "orthographicMatrix");

        // Four vertices of two floats at four bytes each gives 32 bytes in native order, as
        // glVertexAttribPointer needs for a direct buffer.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.clear();
        vertexBuffer.put(vertexCoords);

        textureBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.clear();
        // Initial texture coordinates, used until updateVertexBuffers has both the view size and
        // the preview size.
        float[] textureCoords = new float[]{
                1f, 1f,
                1f, 0f,
                0f, 1f,
                0f, 0f
        };
        textureBuffer.put(textureCoords);
        redLoc = GLES20.glGetUniformLocation(programId, "red");
        greenLoc = GLES20.glGetUniformLocation(programId, "green");
        blueLoc = GLES20.glGetUniformLocation(programId, "blue");

        // Records the display and context that are current on the GL thread, so recordFrame can
        // switch back to them after drawing into the encoder.
        initEglHandles();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The checks make this a no-op until onSurfaceChanged has set the view size and provideSurface
     * has set the preview size. Each side calls it, so whichever comes last computes the
     * coordinates.
     */
    private void updateVertexBuffers() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        if (vertexBuffer == null || textureBuffer == null) {
            return;
        }
        //计算纹理比例，和目标大小的比例
        float ratio = Math.max(viewHeight / previewWidth, viewWidth / previewHeight);
        //相机宽高
        int croppedWidth = Math.round(previewWidth * ratio);
        // With the example, 1280 and 720 scaled become 2160 and 1215.
        int croppedHeight = Math.round(previewHeight * ratio);
        //比例
        float newRatioWidth = croppedWidth / (float) viewHeight;
        // In the example this gives 2160/2160 = 1 and 1215/1080 = 1.125; a value above 1 means the
        // scaled image overflows the view on that axis.
        float newRatioHeight = croppedHeight / (float) viewWidth;
        float[] positionCoords = vertexCoords;
        float[] textureCoords;
        if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            // The front camera's image is also flipped horizontally.
            textureCoords = TextureRotationUtil.getRotation(Rotation.ROTATION_90, true, false);
        } else {
            textureCoords = TextureRotationUtil.getRotation(Rotation.ROTATION_90, false, false);
        }
        if (scaleType == GPUImage.ScaleType.CENTER_CROP) {      //宽度方向的缩放
            //裁剪的一半
            float horizontalCropRatio = (1 - 1f / newRatioWidth) / 2;

            //高度方向缩放
            float verticalCropRatio = (1 - 1f / newRatioHeight) / 2;
            // adjustCoord maps 0 to the crop and any other value to one minus the crop, so this
            // relies on every rotated coordinate being 0 or 1.
            textureCoords = new float[]{
                    adjustCoord(textureCoords[0], horizontalCropRatio),
                    adjustCoord(textureCoords[1], verticalCropRatio),
                    adjustCoord(textureCoords[2], horizontalCropRatio),
                    adjustCoord(textureCoords[3], verticalCropRatio),
                    adjustCoord(textureCoords[4], horizontalCropRatio),
                    adjustCoord(textureCoords[5], verticalCropRatio),
                    adjustCoord(textureCoords[6], horizontalCropRatio),
                    adjustCoord(textureCoords[7], verticalCropRatio)
            };

        } else {
            // Instead of cropping, the quad is shrunk so the whole image fits. With the example, x
            // becomes ±1/1.125, about ±0.889, which leaves black bars from the clear colour.
            positionCoords = new float[]{
                    vertexCoords[0] / newRatioHeight,
                    vertexCoords[1] / newRatioWidth,
                    vertexCoords[2] / newRatioHeight,
                    vertexCoords[3] / newRatioWidth,
                    vertexCoords[4] / newRatioHeight,
                    vertexCoords[5] / newRatioWidth,
                    vertexCoords[6] / newRatioHeight,
                    vertexCoords[7] / newRatioWidth,
            };
        }
        vertexBuffer.clear();
        // The position is reset so the next glVertexAttribPointer reads from the first vertex.
        vertexBuffer.put(positionCoords).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCoords).position(0);
    }

    private void provideSurface() {
        // This needs both the GL-thread SurfaceTexture and the camera's SurfaceRequest, so each
        // side calls it once it is ready. The flag makes sure the surface is handed over only
        // once for each request.
        if (!surfaceProvided && surfaceTexture != null && surfaceRequest != null) {
            surfaceProvided = true;
            final SurfaceRequest request = surfaceRequest;
            // The buffer size is set from the requested resolution so the camera writes frames at
            // exactly that size.
            Surface surface = new Surface(surfaceTexture);
            int width = surfaceRequest.getResolution().getWidth();
            int height = surfaceRequest.getResolution().getHeight();
            surfaceTexture.setDefaultBufferSize(width, height);
            previewWidth = width;
            previewHeight = height;
            // the buffers are refilled on the GL thread, between frames
            queueEvent(this::updateVertexBuffers);
            surfaceRequest.provideSurface(surface, executor, new androidx.core.util.Consumer<SurfaceRequest.Result>() {
                @Override
                public void accept(SurfaceRequest.Result result) {
                    // This runs on the executor thread once the camera is finished with the
                    // surface. From then on the texture is released, which onDrawFrame checks for,
                    // unless a newer request has been given a surface of the same texture.
                    surface.release();
                    if (request == surfaceRequest) {
                        surfaceTexture.release();
                    }
                }
            });
        }
    }

    private void releaseEncoder() {
        // encoderSurface is released first, on the calling thread; then the EGL context it was made
        // from is released on its own thread, which leaves alone a context made meanwhile.
        if (encoderSurface != null) {
            try {
                encoderSurface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoderSurface = null;
        }
        // The field is cleared before the thread starts, so the next recording's first recordFrame
        // builds a new EglCore instead of reusing this one.
        final EglCore released = eglCore;
        eglCore = null;
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (released != null) {
                    try {
                        released.makeNothingCurrent();
                        released.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Draws the frame latched on the previous call, then latches the newest one for the next
        // call.
        drawFrame(gl);
        if (!paused && !isTextureReleased()) {
            // the camera may release the texture between the check and the update
            try {
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!paused) {
            try {
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the screen draw, and leaves the window surface current again before the
        // queued task runs.
        recordFrame(gl);
        if (!drawQueue.isEmpty()) {
            // At most one task runs per frame; the rest wait for later frames.
            Runnable runnable = drawQueue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void finishRecording() {
        // Returning early makes repeated or late stops harmless once recording is already off.
        if (!recording) {
            return;
        }
        recording = false;
        if (recorder != null) {
            // Stopped before releaseEncoder, while the encoder's window surface still exists.
            recorder.stopRecording();
            LogUtils.e("outPath", recorder.getOutputPath());
        }
        releaseEncoder();
    }

    public void recordFrame(GL10 gl) {
        try {
            // The encoder surface is built lazily on the first recorded frame, on the GL thread.
            if (recording) {
                if (encoderSurface == null) {
                    // Shares the current GL context, so textureId and programId are valid when
                    // drawing into the encoder surface.
                    eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
                    encoderSurface = new WindowSurface(eglCore, videoEncoder.getInputSurface(), false);
                }
                if (encoderSurface != null) {
                    encoderSurface.makeCurrent();
                }
                // A second draw of the same frame, this time into the encoder input; swapBuffers
                // then submits it and frameAvailable signals the encoder.
                drawFrame(gl);
                if (encoderSurface != null) {
                    encoderSurface.swapBuffers();
                }
                videoEncoder.frameAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The window surface is made current again after any encoder drawing, also one that
            // failed. eglSurface comes from onSurfaceChanged and the display and context from
            // initEglHandles.
            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }
    }

    public void startRecording(final String path, final int width, final int height) {
        // Queued, so creation happens on the GL thread. If prepare or startRecording throws
        // IOException, recording stays false and recordFrame never touches the encoder.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                try {
                    // A second start while already recording is ignored and keeps the first path
                    // and size.
                    if (recording) {
                        return;
                    }
                    recorder = new MediaMuxerWrapper(path);
                    // The width and height given here set the encoded video size, independent of
                    // the view size.
                    videoEncoder = new MediaVideoEncoder(recorder, recordListener, width, height);
                    audioEncoder = new MediaAudioEncoder(recorder, recordListener);
                    recorder.prepare();
                    recorder.startRecording();
                    recording = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopRecording(boolean immediately) {
        // Both run on the GL thread, where the encoder is used: when immediate, before the next
        // frame; otherwise after a later frame.
        if (immediately) {
            queueEvent(this::finishRecording);
        } else {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    finishRecording();
                }
            });
        }
    }

    /**
     * No thread hop happens here; the task waits for the next onDrawFrame on the GL thread.
     */
    public void runOnDraw(Runnable runnable) {
        drawQueue.add(runnable);
    }

    /**
     * Zeroes the red and blue channel scales, which are shared by every instance, for the next
     * drawn frame.
     */
    public void keepGreenOnly() {
        redScale = 0;
        greenScale = 1;
        blueScale = 0;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Restores all three channel scales to 1, the values they start with.
     */
    public void clearColorScale() {
        redScale = 1;
        greenScale = 1;
        blueScale = 1;
    }

    public void initEglHandles() {
        // Only valid on the GL thread while the GLSurfaceView's context is current, as it is in
        // onSurfaceCreated.
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetCurrentDisplay();
        eglContext = egl.eglGetCurrentContext();
    }

    public void drawFrame(GL10 gl) {
        // Clears to opaque black, which fills the bars left when the quad is shrunk.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        // Requires onSurfaceCreated to have created the SurfaceTexture first; every call of this
        // method comes from onDrawFrame, after that.
        surfaceTexture.getTransformMatrix(transformMatrix);
        //相机图片变换矩阵
        float[] tMatrix = new float[16];
        Matrix.setIdentityM(tMatrix, 0);
        Matrix.scaleM(tMatrix, 0, scale, scale, scale);
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, tMatrix, 0);
        float[] ortho = new float[16];
        // With bounds of -1 to 1 on x and y, those axes pass through unchanged; only z changes
        // sign.
        Matrix.orthoM(ortho, 0, -1, 1, -1, 1, -1, 1);
        GLES20.glUniformMatrix4fv(orthoMatrixLoc, 1, false, ortho, 0);
        setUniformFloat(redLoc, redScale);
        setUniformFloat(greenLoc, greenScale);
        setUniformFloat(blueLoc, blueScale);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(coordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordAttrib);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four strip vertices make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(coordAttrib);
        // Unbinding after the draw leaves no OES texture bound for later GL work on this context.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Taken again on each surface change so recordFrame restores the window surface that is
        // current now.
        this.eglSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Recomputes the crop or fit for the new view size; at first this may do nothing if no
        // preview size is known yet.
        updateVertexBuffers();
    }

    protected void setUniformFloat(int location, float floatValue) {
        GLES20.glUniform1f(location, floatValue);
    }

    /**
     * Any coordinate other than exactly 0 is treated as 1, so ratio 0.056 turns 0 into 0.056 and 1
     * into 0.944.
     */
    private float adjustCoord(float coord, float ratio) {
        return coord == 0.0f ? ratio : 1.0f - ratio;
    }



    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public void captureBitmap(final BitmapCallback callback) {
        // The size is read on the calling thread at request time and used later on the GL thread.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int[] pixelsArray = new int[width * height];
        // Runs after the next frame's draw and recordFrame, so the window surface holding that
        // frame is the one read.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                IntBuffer intBuffer = IntBuffer.allocate(width * height);//返回位置的像素数据  intBuffer
                // GL rows start at the bottom of the view, so row 0 here is the bottom row of the
                // image.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
                int[] data = intBuffer.array();
                // mirror image in the y direction
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int rgba = data[y * width + x];
                        // Row y goes to row height - y - 1, so with height 3 rows 0, 1 and 2 end
                        // up at 2, 1 and 0.
                        pixelsArray[(height - y - 1) * width + x] = rgba;
                    }
                }
                requestRender();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The raw RGBA bytes from glReadPixels are copied as they are into the ARGB_8888
                // bitmap.
                bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelsArray));
                if (callback != null) {
                    // The callback runs on the GL thread; with a null callback the pixels are read
                    // and the bitmap is discarded.
                    callback.onBitmap(bitmap);
                }
            }
        });
    }


}
