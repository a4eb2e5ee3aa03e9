/*
 * Shows a conversation as a ListView with one row per ChatMessage. The inner adapter asks
 * BaseChatHolder which kind each message is and whether the user sent it. That choice picks the
 * row type, so a recycled row always comes back to a holder built for the same kind and side. New
 * holders get the current toUserId and holderListener, and every row is rebound on each getView.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.view.chatHolder.BaseChatHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation: one row per message, each shown by the holder of its kind.
 */
public class ChatContentView extends ListView {
    /**
     * Holds the caller's list itself, not a copy. Changes to it show only after refreshAdapter or
     * refreshScrollToEnd.
     */
    private List<ChatMessage> data = new ArrayList<>();
    /**
     * Passed to each holder when its row is created. Set it, and the listener, before the first
     * rows are built, because existing holders keep the values they got.
     */
    private String toUserId;
    private BaseChatHolder.ChatHolderListener holderListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // 14 types are seven message kinds times two sides. BaseChatHolder.kind must therefore
            // return 0 to 6, since ListView requires every type to fall below this count.
            return 14;
        }

        @Override
        public int getItemViewType(int position) {
            ChatMessage message = data.get(position);
            // Example: kind 3 sent by this user gives 3 * 2 + 1 = 7, and the same kind received
            // gives 6.
            return BaseChatHolder.kind(message) * 2 + (message.isMySend() ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessage message = data.get(position);
            // ListView offers convertView only from rows of the same view type, so the reused
            // row's holder fits this message's kind and side.
            if (convertView == null) {
                BaseChatHolder holder = BaseChatHolder.create(getContext(), message);
                holder.friendId = toUserId;
                holder.listener = holderListener;
                // createView must store the holder as the returned view's tag, because the bind
                // call below reads it from there.
                convertView = holder.createView(parent);
            }
            ((BaseChatHolder) convertView.getTag()).bind(message, position);
            return convertView;
        }
    };

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the divider lets the message rows control their own spacing.
        setDivider(null);
        setAdapter(adapter);
    }

    public void setData(List<ChatMessage> data) {
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * The friend or room the rows belong to.
     */
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setHolderListener(BaseChatHolder.ChatHolderListener holderListener) {
        this.holderListener = holderListener;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the rows and then selects the last one, which brings the newest message into view.
     */
    public void refreshScrollToEnd() {
        adapter.notifyDataSetChanged();
        setSelection(data.size() - 1);
    }

    /**
     * What a screen hears from its conversation view.
     */
    public interface MessageEventListener {
        void onEmptyTouch();

        void onAvatarClick(ChatMessage message);

        void onTipMessageClick(int position);

        void onMessageClick(ChatMessage message);

        void onMessageStateClick(ChatMessage message, int position);

        void onNickNameClick(String userId);

        void onLoadMore();

        void onMessageLongClick(ChatMessage message);

        void onLinkClick(String url);

        void onReplyClick(ChatMessage message);

        void onForwardClick(ChatMessage message);
    }
}
