package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.CoreManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the conversation: the views every row has (sender, time, send state) and the
 * message's own content, which each kind of message fills in its subclass.
 */
public abstract class BaseChatHolder implements View.OnClickListener {
    public Context context;
    public ChatMessage message;
    public boolean isSend;
    public String loginUserId;
    public String friendId;
    public int position;
    public View warpView;
    public View warpContainer;
    public View progressView;
    public View failView;
    public View tipView;
    public ChatHolderListener listener;
    private TextView nameView;
    private TextView timeView;

    public BaseChatHolder(Context context, int type, int isSend) {
        this.context = context;
        this.isSend = isSend == 1;
        this.loginUserId = CoreManager.getSelf(context).getUserId();
    }

    /**
     * The holder of a message. Types without their own holder show as plain text.
     */
    public static BaseChatHolder create(Context context, ChatMessage message) {
        int type = message.getType();
        int mine = message.isMySend() ? 1 : 0;
        switch (kind(message)) {
            case 1:
                return new ImageViewHolder(context, type, mine);
            case 2:
                return new VoiceHolder(context, type, mine);
            case 3:
                return new VideoHolder(context, type, mine);
            case 4:
                return new TransferHolder(context, type, mine);
            case 5:
                return new AudioHolder(context, type, mine);
            case 6:
                return new TextReplayHolder(context, type, mine);
            default:
                return new TextViewHolder(context, type, mine);
        }
    }

    /**
     * Which holder a message gets (0 text, 1 picture, 2 voice, 3 video, 4 transfer, 5 voice with its
     * loudness a second in objectId, as the bottom bar records it, 6 a reply quoting the message in
     * its objectId): rows of one kind are reused for each other.
     */
    public static int kind(ChatMessage message) {
        int type = message.getType();
        return type == 94 ? 6 : type == 3 && message.getObjectId() != null ? 5
                : type == 2 || type == 5 ? 1 : type == 3 ? 2 : type == 6 ? 3 : type == 29 ? 4 : 0;
    }

    /**
     * Inflates the row and finds its views.
     */
    public View createView(ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(getLayoutRes(isSend), parent, false);
        nameView = row.findViewById(R.id.chat_name);
        timeView = row.findViewById(R.id.chat_time);
        warpContainer = row.findViewById(R.id.chat_warp_container);
        progressView = row.findViewById(R.id.chat_progress);
        failView = row.findViewById(R.id.chat_fail);
        tipView = row.findViewById(R.id.chat_tip);
        warpView = row.findViewById(R.id.chat_warp_view);
        initViews(row);
        row.setTag(this);
        return row;
    }

    /**
     * Shows the message in the row.
     */
    public void bind(ChatMessage chatMessage, int position) {
        this.message = chatMessage;
        this.position = position;
        nameView.setText(chatMessage.getFromUserName());
        timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(chatMessage.getTimeSend())));
        setViewVisible(timeView, showsTime());
        setViewVisible(progressView, isSend && chatMessage.getMessageState() == 0);
        setViewVisible(failView, isSend && chatMessage.getMessageState() == 2);
        setViewVisible(tipView, !isSend && !chatMessage.isSendRead());
        warpView.setOnClickListener(this);
        if (supportsLongClick()) {
            warpView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongClick(v, this, message);
                }
                return true;
            });
        }
        bindMessage(chatMessage);
    }

    public abstract void initViews(View v);

    public abstract void bindMessage(ChatMessage chatMessage);

    protected abstract void onContentClick(View v);

    public abstract int getLayoutRes(boolean isMine);

    @Override
    public void onClick(View v) {
        onContentClick(v);
    }

    public boolean showsBubble() {
        return false;
    }

    public boolean canSave() {
        return false;
    }

    public boolean supportsLongClick() {
        return false;
    }

    public boolean showsTime() {
        return true;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * What the screen does with a row's taps.
     */
    public interface ChatHolderListener {
        void onItemClick(View v, BaseChatHolder holder, ChatMessage message);

        void onItemLongClick(View v, BaseChatHolder holder, ChatMessage message);

        void onReplayTextClick(View v, BaseChatHolder holder, ChatMessage message);

        void onFileDownloaded(ChatMessage message);
    }
}
