/*
 * Owns one MediaPlayer and mirrors its phase in the static playState, which AudioPlayController
 * reads to tell a resumed tap from a new one; play first stops any earlier player, so only one is
 * held.
 */
package com.lc.sky.audio_zx;

import android.media.MediaPlayer;

/**
 * Plays one audio message at a time on the device's player.
 */
public class AudioPlayer {
    /** 0 stopped, 2 playing. */
    public static int playState;
    private static AudioPlayer instance;

    private MediaPlayer player;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    void play(String source, Runnable onEnd) {
        stop();
        player = new MediaPlayer();
        // stop runs before onEnd, so playState is already 0 when the callback looks at it.
        player.setOnCompletionListener(mp -> {
            stop();
            onEnd.run();
        });
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(mp -> {
                mp.start();
                playState = 2;
            });
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            onEnd.run();
        }
    }

    /**
     * Moves playback to a fraction (0..1) of the audio.
     */
    public void seekTo(double progress) {
        if (player != null && playState == 2) {
            // Example: progress 0.5 of a 30000 ms clip seeks to 15000 ms.
            player.seekTo((int) (progress * player.getDuration()));
        }
    }

    void stop() {
        playState = 0;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
