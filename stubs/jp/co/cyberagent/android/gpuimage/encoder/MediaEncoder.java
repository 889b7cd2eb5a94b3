// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.encoder (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.encoder;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An encoder of one track of a recording (MediaMuxerWrapper): a MediaCodec drained on the encoder's own thread
 * into the muxer, from startEncoding until stopEncoding ends its stream.
 */
public abstract class MediaEncoder {

    /** What a recording tells its caller. */
    public interface MediaEncoderListener {
        /** The encoder is prepared. */
        void onPrepared(MediaEncoder encoder);

        /** The encoder has stopped (on its own thread). */
        void onStopped(MediaEncoder encoder);

        /** The recording's file is written and closed. */
        void onMuxerStopped();
    }

    static final long TIMEOUT_US = 10000;

    final MediaMuxerWrapper muxer;
    final MediaEncoderListener listener;
    MediaCodec codec;
    volatile boolean running;
    private int track = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.muxer = muxer;
        this.listener = listener;
        muxer.add(this);
    }

    /** Creates, configures and starts the codec. */
    abstract void prepare() throws IOException;

    /** Feeds and drains the codec while running, then ends the stream and drains the rest. */
    abstract void loop();

    void startEncoding() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loop();
                } catch (RuntimeException e) {
                    Log.e("MediaEncoder", "encoding", e);
                } finally {
                    release();
                    listener.onStopped(MediaEncoder.this);
                    muxer.encoderStopped(MediaEncoder.this);
                }
            }
        }, getClass().getSimpleName()).start();
    }

    void stopEncoding() {
        running = false;
    }

    /** Moves the codec's output into the muxer; with endOfStream, waits for the last buffer. */
    void drain(boolean endOfStream) {
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 结束时最多等 1 秒
                if (!endOfStream || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // The codec config (SPS/PPS, AAC config) already went in with the track's format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.write(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException e) {
                Log.e("MediaEncoder", "codec stop", e);
            }
            codec.release();
            codec = null;
        }
    }
}
