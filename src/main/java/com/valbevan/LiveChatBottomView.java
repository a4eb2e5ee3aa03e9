/*
 * Extends the chat input bar for the live room. The album button's click goes to the
 * OnOpenImageListener when one is set, and to the bar's normal handling otherwise.
 * setChatBottomListener places a wrapper between the bar and the room's listener: each event the
 * bar raises under its chat-screen name is forwarded to the room's method for the same action. A
 * screenshot strip is inserted at the start of the bar, hidden. The room reaches it through
 * getmShotsLl to show it.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.lc.sky.R;
import com.lc.sky.view.ChatBottomView;
import com.lc.sky.view.NewChatBottomView;

/**
 * The live room's input bar: the chat bar, whose album button opens the picture picker at once,
 * with a strip offering the last screenshot for quick sending.
 */
public class LiveChatBottomView extends NewChatBottomView {
    private final TextView shotsView;
    private OnOpenImageListener openImageListener;

    public LiveChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shotsView = new TextView(context);
        shotsView.setText(R.string.live_quick_send_shot);
        shotsView.setVisibility(GONE);
        // Index 0 puts the strip before the bar's own children.
        addView(shotsView, 0);
    }

    @Override
    public void onViewClicked(View view) {
        // Without an open-image listener, the album button falls through to the bar's usual
        // handling.
        if (view.getId() == R.id.photoLayout && openImageListener != null) {
            openImageListener.onOpenImage();
        } else {
            super.onViewClicked(view);
        }
    }

    /**
     * The bar reports its buttons under the chat screens' names; the room listens under its own.
     */
    @Override
    public void setChatBottomListener(final ChatBottomView.ChatBottomListener listener) {
        // Each method forwards one bar event to the room's matching method on the same listener,
        // for example openAlbum to clickPhoto and onCameraClick to clickCamera.
        super.setChatBottomListener(new ChatBottomView.ChatBottomListener() {
            @Override
            public void sendText(String text) {
                listener.sendText(text);
            }

            @Override
            public void sendAtMessage(String text) {
                listener.sendAtMessage(text);
            }

            @Override
            public void sendVoice(String path, int duration, ArrayList<String> atUsers) {
                listener.sendVoice(path, duration, atUsers);
            }

            @Override
            public void onCameraClick() {
                listener.clickCamera();
            }

            @Override
            public void openAlbum() {
                listener.clickPhoto();
            }

            @Override
            public void onFaceNameClick(String name) {
                // A face name click is sent as a gif message.
                listener.sendGif(name);
            }

            @Override
            public void onEmotClick(String url) {
                // An emoticon's url is sent as a large emoji.
                listener.sendBigEmoji(url);
            }

            @Override
            public void clickAudioCall() {
                listener.clickAudioMeeting();
            }

            @Override
            public void clickVideoCall() {
                listener.clickVideoMeeting();
            }
        });
        // Taps on an @ in the input are passed to the room's onAtClick.
        setEditAtListener(listener::onAtClick);
    }

    public void setOpenImageListener(OnOpenImageListener openImageListener) {
        this.openImageListener = openImageListener;
    }

    public View getmShotsLl() {
        return shotsView;
    }

    /**
     * Sets whether the bar acts as a group chat bar.
     */
    public void setGroup(boolean isGroup, String roomId, String roomJid) {
        // Of these arguments, only isGroup is passed to the bar.
        setIsGroup(isGroup);
    }

    /**
     * banned true empties and locks the input, with the hint given.
     */
    public void setBanned(boolean banned, int hint) {
        setInputLocked(banned, hint);
    }

    public void clearReply() {
        // Clears the reply hint left by the message being answered.
        clearHint();
    }

    public void reset() {
        resetInput();
    }

    public interface OnOpenImageListener {
        void onOpenImage();
    }
}
