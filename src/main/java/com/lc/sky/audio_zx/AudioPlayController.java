package com.lc.sky.audio_zx;

import android.view.View;

/**
 * Which audio bar plays: a tap on another bar stops the one that plays and starts it; a tap on
 * the playing bar goes on from where its indicator stands.
 */
public class AudioPlayController {
    private static AudioPlayController instance;

    private AudioView playing;
    private View playingIndicator;

    public static synchronized AudioPlayController getInstance() {
        if (instance == null) {
            instance = new AudioPlayController();
        }
        return instance;
    }

    /**
     * Plays the bar's audio, the indicator sweeping the rest of the bar in timeLength ms.
     */
    public void play(AudioView view, long timeLength, View indicator, boolean isSend) {
        if (view == playing && AudioPlayer.playState == 2) {
            view.startIndicator(indicator, timeLength);
            return;
        }
        stop();
        if (view.getSource() == null) {
            return;
        }
        playing = view;
        playingIndicator = indicator;
        view.stopIndicator(indicator);
        view.startIndicator(indicator, timeLength);
        AudioPlayer.getInstance().play(view.getSource(), this::stop);
    }

    private void stop() {
        AudioPlayer.getInstance().stop();
        if (playing != null) {
            playing.stopIndicator(playingIndicator);
            playing = null;
            playingIndicator = null;
        }
    }
}
