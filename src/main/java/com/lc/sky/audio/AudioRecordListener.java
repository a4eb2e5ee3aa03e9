package com.lc.sky.audio;

import java.util.ArrayList;

/**
 * What the press-to-talk recorder reports, on the main thread.
 */
public interface AudioRecordListener {
    void onRecordStart();

    /**
     * time: seconds recorded so far.
     */
    void onRecordTimeChanged(int time);

    void onSlideToCancel();

    void onSlideBackToRecord();

    void onRecordCancel();

    /**
     * duration in seconds; timeData the loudness of each second, for the voice bar.
     */
    void onRecordFinished(String path, int duration, ArrayList<String> timeData);
}
