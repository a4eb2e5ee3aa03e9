/*
 * Keeps one MediaPlayer and the VoiceAnimView it plays for; every play call runs stop first, so at
 * most one view is selected by this player, and stop runs again on completion or a failed setup.
 */
package com.lc.sky.audio_x;

import android.media.MediaPlayer;

/**
 * Plays one voice message at a time; playing the one that plays stops it.
 */
public class VoicePlayer {
    private static VoicePlayer instance;

    private MediaPlayer player;
    private VoiceAnimView playing;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void play(VoiceAnimView view) {
        // Taken before stop clears playing, so a second tap on the playing view ends playback
        // instead of restarting it.
        boolean same = view == playing;
        stop();
        if (same || view.getSource() == null) {
            return;
        }
        playing = view;
        view.setSelected(true);
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(view.getSource());
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (playing != null) {
            playing.setSelected(false);
            playing = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
