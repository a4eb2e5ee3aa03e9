/*
 * Press-to-talk button. Its touches are handed to an AudioRecorder, which drives the recording.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lc.sky.R;
import com.lc.sky.audio.AudioRecorder;

/**
 * The press-to-talk button: its touches drive the recorder.
 */
public class ChatSendVoiceLayout extends AppCompatTextView {
    public ChatSendVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The prompt to press and talk is shown until other text is set.
        setText(R.string.tip_talk_press_in);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /**
     * The recorder is installed as the button's touch listener, so AudioRecorder must implement
     * View.OnTouchListener. Only one touch listener is kept, so a later setOnTouchListener call
     * replaces it.
     */
    public void setTouchListener(AudioRecorder recorder) {
        setOnTouchListener(recorder);
    }
}
