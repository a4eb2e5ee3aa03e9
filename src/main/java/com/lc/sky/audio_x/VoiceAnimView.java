package com.lc.sky.audio_x;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.bean.message.ChatMessage;

import java.io.File;

/**
 * A voice message's bubble content: its length in seconds; selected while it plays.
 */
public class VoiceAnimView extends AppCompatTextView {
    private String source;

    public VoiceAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the local file when there is one, else the message's URL.
     */
    public void bindVoice(ChatMessage message) {
        String path = message.getFilePath();
        source = path != null && new File(path).exists() ? path : String.valueOf(message.getContent()).split("APP_APPENDING")[0];
        setText(message.getTimeLen() + "\"");
    }

    /**
     * A collected voice record: its first audio.
     */
    public void fillData(PublicMessage message) {
        source = message.getFirstAudio();
        setText(message.getBody().getAudios().get(0).getLength() + "\"");
    }

    public String getSource() {
        return source;
    }
}
