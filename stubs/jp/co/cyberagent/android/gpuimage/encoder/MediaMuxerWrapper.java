// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.encoder (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording: the MP4 file that its encoders (MediaVideoEncoder, MediaAudioEncoder, which add themselves
 * here) write into. prepare() prepares the encoders, startRecording() starts them, stopRecording() stops
 * them. The muxer starts once every encoder has its track (output before that is dropped) and the file is
 * closed once every encoder has stopped; then the last encoder's listener hears onMuxerStopped().
 */
public class MediaMuxerWrapper {

    private final String path;
    private final MediaMuxer muxer;
    private final List<MediaEncoder> encoders = new ArrayList<>();
    private int tracks;
    private int stopped;
    private boolean started;

    public MediaMuxerWrapper(String path) throws IOException {
        this.path = path;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** The output file's path. */
    public String getOutputPath() {
        return path;
    }

    /** Prepares every encoder; each listener hears onPrepared(encoder). */
    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders) {
            encoder.prepare();
            encoder.listener.onPrepared(encoder);
        }
    }

    /** Starts recording. */
    public void startRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.startEncoding();
        }
    }

    /** Stops recording; the file is finished on the encoders' threads. */
    public void stopRecording() {
        for (MediaEncoder encoder : encoders) {
            encoder.stopEncoding();
        }
    }

    synchronized void add(MediaEncoder encoder) {
        encoders.add(encoder);
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++tracks == encoders.size()) {
            muxer.start();
            started = true;
        }
        return track;
    }

    synchronized void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    synchronized void encoderStopped(MediaEncoder encoder) {
        if (++stopped < encoders.size()) {
            return;
        }
        try {
            if (started) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            Log.e("MediaMuxerWrapper", "muxer stop", e);
        }
        muxer.release();
        encoder.listener.onMuxerStopped();
    }
}
