/*
 * Plays one short sound from assets through a single-stream SoundPool; the sound is loaded once in
 * the constructor and replayed by each play call.
 */
package app.common;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;

/**
 * 播放assets中的短音效
 */
public class SoundPlayer {
    private final SoundPool soundPool;
    private int soundId;

    public SoundPlayer(String assetPath) {
        // At most one stream, so a new play call stops a sound that is still playing.
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        try {
            soundId = soundPool.load(Utils.getApp().getAssets().openFd(assetPath), 1);
        } catch (IOException e) {
            // A missing asset is only logged, and soundId keeps its default of 0.
            LogUtils.e("sound not found: " + assetPath);
        }
    }

    public void play() {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
