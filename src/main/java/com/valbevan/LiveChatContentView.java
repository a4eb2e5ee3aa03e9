/*
 * Wraps the chat list for the live room and routes row events to one MessageEventListener. A tap
 * beside a bubble goes to onAvatarClick, bubble taps, long presses and reply taps go to their own
 * callbacks, and a touch below the last row goes to onEmptyTouch. Loading earlier messages starts
 * when scrolling stops with the first row visible and needRefresh is on. The refreshing flag then
 * blocks further requests until the caller calls stopRefresh. The remaining setters store room
 * details; setSecret also redraws the rows.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.view.ChatContentView;
import com.lc.sky.view.PullDownListView;
import com.lc.sky.view.chatHolder.BaseChatHolder;

import java.util.List;

/**
 * The live room's conversation: the chat view, telling the room about taps on a sender and
 * loading earlier messages when pulled down at the top.
 */
public class LiveChatContentView extends ChatContentView {
    private MessageEventListener messageEventListener;
    private PullDownListView.RefreshingListener refreshListener;
    private boolean needRefresh;
    /**
     * True from the start of a load-earlier request until stopRefresh. While it is set, no new
     * request is made.
     */
    private boolean refreshing;
    private String roomId;
    private boolean group;
    private String groupName;
    private List<RoomMember> roomMembers;
    private int role;
    private boolean secret;
    private LiveChatBottomView chatBottomView;

    public LiveChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs only when the list comes to rest, not on every scroll frame. For
                // example, a fling that ends with row 0 on screen triggers one request.
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && needRefresh && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onHeaderRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * A tap on a row outside its bubble is a tap on its sender.
     */
    public void setMessageEventListener(MessageEventListener listener) {
        messageEventListener = listener;
        // The row's message is looked up by its list position and reported as a tap on its sender.
        setOnItemClickListener((parent, view, position, id) -> listener.onAvatarClick((ChatMessage) getItemAtPosition(position)));
        setHolderListener(new BaseChatHolder.ChatHolderListener() {
            @Override
            public void onItemClick(View v, BaseChatHolder holder, ChatMessage message) {
                listener.onMessageClick(message);
            }

            @Override
            public void onItemLongClick(View v, BaseChatHolder holder, ChatMessage message) {
                listener.onMessageLongClick(message);
            }

            @Override
            public void onReplayTextClick(View v, BaseChatHolder holder, ChatMessage message) {
                listener.onReplyClick(message);
            }

            // Downloaded-file events are not passed on.
            @Override
            public void onFileDownloaded(ChatMessage message) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press on no row, such as the empty space below the last message, counts as an empty
        // touch. It is then still passed on to the list, so normal touch handling goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && messageEventListener != null
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            messageEventListener.onEmptyTouch();
        }
        return super.onTouchEvent(ev);
    }

    public void setRefreshListener(PullDownListView.RefreshingListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Whether pulling down at the top asks for earlier messages.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public boolean isAtBottom() {
        // True when the list is empty or its last or second-to-last row is visible. For example,
        // with 10 rows and last visible index 8, 8 ≥ 8, so it is true.
        return getCount() == 0 || getLastVisiblePosition() >= getCount() - 2;
    }

    /**
     * true scrolls to the newest message after refreshing the rows; false only refreshes them and
     * keeps the scroll position.
     */
    public void refreshScrollToEnd(boolean scroll) {
        if (scroll) {
            refreshScrollToEnd();
        } else {
            refreshAdapter();
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCurGroup(boolean group, String groupName) {
        this.group = group;
        this.groupName = groupName;
    }

    public void setChatBottomView(LiveChatBottomView chatBottomView) {
        this.chatBottomView = chatBottomView;
    }

    public void setRoomMemberList(List<RoomMember> roomMembers) {
        this.roomMembers = roomMembers;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Secret rooms don't show members' details to ordinary members.
     */
    public void setSecret(boolean secret) {
        this.secret = secret;
        // The rows are redrawn right away, so the change shows on messages already on screen.
        refreshAdapter();
    }
}
