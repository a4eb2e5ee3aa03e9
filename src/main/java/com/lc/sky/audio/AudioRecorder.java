/*
 * Turns one view's touch events into a voice recording, written as AMR narrowband to a file in the
 * cache directory. Finger down starts the MediaRecorder and a one-second ticker that samples
 * loudness and reports elapsed time. Moving above the view's top edge switches into cancel mode,
 * and moving back switches out. Lifting the finger, a touch cancel, the 60-second limit or
 * release() all end in finish(), which the recording flag guards so that only the first call acts.
 */
package com.lc.sky.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * Press to talk: records while the finger is down (at most 60 s), a slide upwards past the button
 * cancels, lifting the finger sends.
 */
public class AudioRecorder implements View.OnTouchListener {
    private static final int MAX_SECONDS = 60;

    private final Context context;
    /**
     * Posts the ticker on the main thread, so every listener call arrives there too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    /**
     * Set by start() and cleared by finish(), this flag makes repeat downs and repeat finishes do
     * nothing.
     */
    private boolean recording;
    /**
     * True while the finger is above the view; on lift it decides between sending and discarding.
     */
    private boolean cancelling;
    private final ArrayList<String> timeData = new ArrayList<>();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int seconds = seconds();
            // One loudness sample per tick, so a 5-second clip yields about 5 entries for the
            // voice bar.
            timeData.add(String.valueOf(amplitude()));
            if (listener != null) {
                listener.onRecordTimeChanged(seconds);
            }
            // At 60 s the clip is sent as if the finger were lifted; the later ACTION_UP finds
            // recording false and does nothing.
            if (seconds >= MAX_SECONDS) {
                finish(false);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void setRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the view, so a negative y means the finger is
                // above its top edge.
                boolean outside = event.getY() < 0;
                // Acts only when the finger crosses the edge, so each crossing triggers exactly
                // one callback instead of one per move event.
                if (recording && outside != cancelling) {
                    cancelling = outside;
                    if (listener != null) {
                        if (outside) {
                            listener.onSlideToCancel();
                        } else {
                            listener.onSlideBackToRecord();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                finish(cancelling);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A touch cancelled by the system always discards, whatever the finger position.
                finish(true);
                return true;
        }
        return false;
    }

    private void start() {
        if (recording) {
            return;
        }
        // A timestamped name keeps each clip in its own file.
        file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        timeData.clear();
        cancelling = false;
        recording = true;
        startTime = System.currentTimeMillis();
        if (listener != null) {
            // Fires before the recorder is set up; if setup fails, the listener then gets
            // onRecordCancel straight away.
            listener.onRecordStart();
        }
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // recording is already true here, so finish(true) runs fully: it deletes the file and
            // reports a cancel.
            finish(true);
            return;
        }
        // The first tick comes one second after the start, not at once.
        handler.postDelayed(ticker, 1000);
    }

    private void finish(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // The ticker is removed before the recorder stops, so no pending tick can read loudness
        // from a released recorder.
        handler.removeCallbacks(ticker);
        stopRecorder();
        if (cancel) {
            // file is never null here, since recording can only be true after start() assigned it.
            file.delete();
            if (listener != null) {
                listener.onRecordCancel();
            }
        } else if (listener != null) {
            // Passes a copy of the samples, because the next start() clears timeData.
            listener.onRecordFinished(file.getAbsolutePath(), seconds(), new ArrayList<>(timeData));
        }
    }

    private int seconds() {
        // Integer division rounds down: 2999 ms counts as 2 s.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private int amplitude() {
        try {
            return recorder == null ? 0 : recorder.getMaxAmplitude();
        } catch (Exception e) {
            return 0;
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop() throws when no audio was captured, as with a very short
                // press; that is ignored so the recorder is still released below.
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }

    public void release() {
        // Discards any recording in progress; does nothing if none is running.
        finish(true);
    }
}
