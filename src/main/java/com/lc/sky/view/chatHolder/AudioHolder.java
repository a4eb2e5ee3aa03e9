/*
 * Binds a voice message to a chat row whose bar width grows with the number of comma-separated
 * parts in the object id, and lets the user press, drag and release on the bar to play from a
 * chosen point. bindMessage sizes the bar, shows the duration and starts a download when the local
 * file is missing. The download callbacks then toggle the progress and failure views and record
 * the saved path. The touch listener updates the holder's lastX and playProgress fields and, on
 * release, either treats a long still press as a long click or hands playback to
 * AudioPlayController.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.audio_zx.AudioPlayController;
import com.lc.sky.audio_zx.AudioPlayer;
import com.lc.sky.audio_zx.AudioView;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.downloader.DownloadListener;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.downloader.FailReason;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AudioHolder extends BaseChatHolder implements DownloadListener {
    public AudioView audioAvView;
    public View audioView;
    private TextView durationText;
    /**
     * Last raw x seen by the touch listener; each move drags the indicator by the change from this
     * value.
     */
    private int lastX;
    /**
     * Bar width in dp: five per audio segment, capped at 200.
     */
    private float barWidth;
    /**
     * Fraction of the bar to the left of the indicator at release, used as the seek position; it
     * is reset to 0 when it reaches 1.
     */
    private double playProgress;
    /**
     * The message bound most recently; the touch listener reads its duration on release.
     */
    private ChatMessage currentMessage;

    public AudioHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        audioAvView = (AudioView) v.findViewById(R.id.av_chat);
        audioView = v.findViewById(R.id.view_audio);
        // The indicator overlay stays hidden until a touch begins.
        audioView.setVisibility(View.GONE);
        durationText = (TextView) v.findViewById(R.id.tv_duration);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        this.currentMessage = chatMessage;
        audioAvView.bindAudio(chatMessage);

        //通过音频ID音频有多少段音轨
        String id = chatMessage.getObjectId();
        // Each comma-separated part counts as one segment, so an id with no comma gives one part.
        String[] mPlayArray = id.split(",");

        java.util.List<String> mListAudio = new ArrayList<>(Arrays.asList(mPlayArray));
        // For example, 12 parts give 60 dp, and 50 parts would give 250 dp, which is clamped to
        // 200.
        barWidth = mListAudio.size() * 5;
        if (barWidth > 200) {
            barWidth = 200;
        }
        DisplayUtil.setViewWidth(audioAvView, DisplayUtil.dp2px(context, barWidth));

        try {
            // The duration is shown as a number followed by two apostrophes, so 7 shows as 7''.
            durationText.setText(chatMessage.getTimeLen() + "''");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        audioAvView.setOnTouchListener(touchListener);

        // A download of the content URL starts only when the local file is missing; the callbacks
        // below report into progressView.
        if (!FileUtil.isExist(chatMessage.getFilePath())) {
            DownloadManager.getInstance().download(chatMessage.getContent(), progressView, this);
        }
    }

    @Override
    protected void onContentClick(View v) {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_voice1 : R.layout.chat_to_item_voice1;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        private long downTime;
        long timeLength;

        private int downX, downY;
        int deltaX, deltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing shows the indicator; in this class it is hidden again only on the
                    // long-press path.
                    audioView.setVisibility(View.VISIBLE);
                    lastX = X;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    downTime = event.getDownTime();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // The indicator moves only while AudioPlayer.playState is 2. The offset is the
                    // raw x change since the last event, so three moves of 4 px shift it 12 px in
                    // total.
                    if (AudioPlayer.playState == 2) {
                        int offset = X - lastX;
                        audioAvView.moveIndicator(offset, audioView);
                    }
                    // deltaX is the horizontal distance from the press point; the release step
                    // uses it to tell a long press from a drag.
                    deltaX = (int) (event.getX() - downX);
                    deltaY = (int) (event.getY() - downY);
                    lastX = X;
                    Log.e("ACTION_MOVE", "onTouch: " + deltaX);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("zx", "onTouch: " + event.getRawX() + "  " + audioView.getLeft() + "  " + audioAvView.getRight());
                    // 长按交给监听处理
                    if ((event.getEventTime() - downTime) > 600 && deltaX < 10) {
                        listener.onItemLongClick(v, AudioHolder.this, message);
                        audioView.setVisibility(View.GONE);

                        return true;
                    }
                    // The full length in milliseconds, so 8 s gives 8000.
                    timeLength = currentMessage.getTimeLen() * 1000;
                    if (AudioPlayer.playState == 2) {
                        // The position is the indicator's left edge divided by the bar's right
                        // edge. With left 90 and right 300 this gives 0.3, so 8000 ms becomes
                        // round(8000 × 0.7) = 5600 ms remaining.
                        playProgress = Double.valueOf(audioView.getLeft()) / Double.valueOf(audioAvView.getRight());
                        timeLength = Math.round(Double.valueOf(timeLength) * (1 - playProgress));
                        // A release at or beyond the bar's end seeks back to the start.
                        if (playProgress >= 1) {
                            playProgress = 0;
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Seeking happens only in playState 2; otherwise playback starts with the
                        // full length.
                        AudioPlayer.getInstance().seekTo(playProgress);
                    }

                    AudioPlayController.getInstance().play(audioAvView, timeLength, audioView, isSend);

                    audioView.performClick();
                    // Resetting deltaX means a later gesture with no move events is judged with
                    // deltaX 0.
                    deltaX = 0;
                    break;
            }
            // Every event is consumed, so the view's own click and long-click handling never
            // receives these touches.
            return true;
        }
    };

    @Override
    public void onDownloadStarted(String key, View view) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFailed(String key, FailReason failReason, View view) {
        Log.e("VOICE", "onFailed" + failReason.getType());
        progressView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        // For a sent message already marked read, the failure marker is hidden again.
        if (isSend && message.isSendRead()) {
            failView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadComplete(String key, String filePath, View view) {
        message.setFilePath(filePath);
        progressView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFileDownloaded(message);
        }
        // Records the downloaded state and path in the database under this login user and friend.
        MessageDao.getInstance().updateMessageDownloadState(loginUserId, friendId, message.get_id(), true, filePath);
    }

    @Override
    public void onDownloadCancelled(String key, View view) {
        Log.e("VOICE", "onCancelled");
        progressView.setVisibility(View.GONE);
    }

    @Override
    public boolean showsBubble() {
        return true;
    }

    @Override
    public boolean canSave() {
        return true;
    }
}
