// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.m2 (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.m2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording: the MP4 file that its encoders (f_2 video, c_2 audio, which add themselves here)
 * write into. c() prepares the encoders, f() starts them, h() stops them. The muxer starts once
 * every encoder has its track (output before that is dropped) and the file is closed once every
 * encoder has stopped; then the last encoder's listener hears a().
 */
public class e_2 {

    private final String path;
    private final MediaMuxer muxer;
    private final List<d_2> encoders = new ArrayList<>();
    private int tracks;
    private int stopped;
    private boolean started;

    public e_2(String path) throws IOException {
        this.path = path;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** The output file's path. */
    public String a() {
        return path;
    }

    /** Prepares every encoder; each listener hears a(encoder). */
    public void c() throws IOException {
        for (d_2 encoder : encoders) {
            encoder.prepare();
            encoder.listener.a(encoder);
        }
    }

    /** Starts recording. */
    public void f() {
        for (d_2 encoder : encoders) {
            encoder.startEncoding();
        }
    }

    /** Stops recording; the file is finished on the encoders' threads. */
    public void h() {
        for (d_2 encoder : encoders) {
            encoder.stopEncoding();
        }
    }

    synchronized void add(d_2 encoder) {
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

    synchronized void encoderStopped(d_2 encoder) {
        if (++stopped < encoders.size()) {
            return;
        }
        try {
            if (started) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            Log.e("e_2", "muxer stop", e);
        }
        muxer.release();
        encoder.listener.a();
    }
}
