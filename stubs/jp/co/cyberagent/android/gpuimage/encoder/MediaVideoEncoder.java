// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.encoder (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * The video track: an H.264 encoder fed from its input surface (getInputSurface()), into which the GL
 * thread draws each recorded frame (through EglCore/WindowSurface) and then calls frameAvailable().
 */
public class MediaVideoEncoder extends MediaEncoder {

    private final int width;
    private final int height;
    private final Object frameLock = new Object();
    private boolean frameReady;
    private Surface surface;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        // H.264 encoders want even sizes
        this.width = width & ~1;
        this.height = height & ~1;
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = codec.createInputSurface();
        codec.start();
    }

    /** The encoder's input surface (after MediaMuxerWrapper.prepare()). */
    public Surface getInputSurface() {
        return surface;
    }

    /** A frame has been drawn into getInputSurface(): the encoder thread collects the output. */
    public void frameAvailable() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    @Override
    void stopEncoding() {
        super.stopEncoding();
        frameAvailable();
    }

    @Override
    void loop() {
        while (running) {
            synchronized (frameLock) {
                if (!frameReady && running) {
                    try {
                        frameLock.wait(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                frameReady = false;
            }
            drain(false);
        }
        codec.signalEndOfInputStream();
        drain(true);
    }

    @Override
    void release() {
        super.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
