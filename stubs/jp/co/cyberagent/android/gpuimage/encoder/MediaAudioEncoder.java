// STAND-IN for the recording engine that GLCameraView imports as jp.co.cyberagent.android.gpuimage.encoder (in no
// GPUImage release), not that code: own code written from GLCameraView's calls, only what it calls.
package jp.co.cyberagent.android.gpuimage.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The audio track: the microphone (mono, 44.1 kHz) through an AAC encoder. Needs RECORD_AUDIO. */
public class MediaAudioEncoder extends MediaEncoder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHUNK = 2048;
    private AudioRecord record;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, CHUNK) * 4);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            record = null;
            throw new IOException("microphone unavailable");
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CHUNK);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    void loop() {
        record.startRecording();
        while (running) {
            feed(false);
            drain(false);
        }
        feed(true);
        drain(true);
    }

    /** Reads one chunk from the microphone into the codec; with end, queues the end of stream. */
    private void feed(boolean end) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        int size = end ? 0 : Math.max(0, record.read(buffer, Math.min(CHUNK, buffer.capacity())));
        // Same clock as the video frames' presentation times (System.nanoTime).
        codec.queueInputBuffer(index, 0, size, System.nanoTime() / 1000,
                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    @Override
    void release() {
        super.release();
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            record.release();
            record = null;
        }
    }
}
