/*
 * Process-wide singleton that marks a span of chat messages as a course recording and announces
 * the result. start takes the send time of a message as the span's start and moves to recording.
 * stop queries stored messages for the current user and room between that start and the stopping
 * message's send time. It keeps only the user's own messages of types 1, 2, 3, 6 and 9, reverses
 * them and posts their packet ids through EventBus. updateButton reads the same state to label or
 * hide a record button, and start must precede stop because stop returns early unless recording.
 */
package com.lc.sky.course;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.bean.event.MessageUploadChatRecord;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.mucfile.MucFileManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseRecordManager {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_UPLOADING = 3;
    public static final int STATE_DONE = 4;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CourseRecordManager instance;
    /**
     * Send time of the message passed to start; it is the lower bound of the range queried in stop
     * and the cutoff used by updateButton.
     */
    private double startTime;
    private int state = STATE_IDLE;

    private CourseRecordManager() {

    }

    public static CourseRecordManager getInstance() {
        if (instance == null) {
            synchronized (MucFileManager.class) {
                if (instance == null) {
                    instance = new CourseRecordManager();
                }
            }
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    /**
     * While recording, hides the button for messages sent before the recording started; otherwise
     * labels it record when idle and save in any other state.
     */
    public void updateButton(TextView mRecord, ChatMessage message) {
        if (state == STATE_RECORDING &&
                message.getDoubleTimeSend() < startTime) {
            mRecord.setVisibility(View.GONE);
        } else {
            if (state == STATE_IDLE) {
                mRecord.setText(MyApplication.getInstance().getString(R.string.record_course));
            } else {
                mRecord.setText(MyApplication.getInstance().getString(R.string.save_course));
            }
        }
    }

    public void start(ChatMessage message) {
        // Ignored unless idle, so a second start cannot move the start time of a running
        // recording; a null message leaves the state idle.
        if (state != STATE_IDLE) return;
        if (message != null) {
            startTime = message.getDoubleTimeSend();
            state = STATE_RECORDING;
        }

    }

    public void stop(ChatMessage message, String roomId) {
        // Only acts while recording; a null message keeps the recording running.
        if (state != STATE_RECORDING) return;
        if (message != null) {

            List<ChatMessage> chatMessages = MessageDao.getInstance()
                    .getMessagesInRange(CoreManager.getSelf(MyApplication.getInstance()).getUserId(),
                            roomId, startTime, message.getDoubleTimeSend(), 100);
            List<ChatMessage> records = new ArrayList<>();
            for (int i = 0; i < chatMessages.size(); i++) {
                // Only messages sent by this user whose type is 1, 2, 3, 6 or 9 are kept; all
                // others in the range are skipped.
                if (chatMessages.get(i).isMySend() &&
                        (chatMessages.get(i).getType() == 1
                                || chatMessages.get(i).getType() == 3
                                || chatMessages.get(i).getType() == 2
                                || chatMessages.get(i).getType() == 6
                                || chatMessages.get(i).getType() == 9
                        )) {
                    records.add(chatMessages.get(i));
                }

            }
            Log.e("dev", "stop: size:" + records.size());
            // The filtered list is reversed before its ids are joined, so the posted id string
            // follows the reversed order.
            Collections.reverse(records);
            uploadRecords(records);
            // Returns to idle only after the post, so a later start can begin a new recording.
            state = STATE_IDLE;
        }
    }

    public void reset() {
        state = STATE_IDLE;
    }

    private void uploadRecords(List<ChatMessage> messages) {
        // An empty selection posts nothing, which also keeps deleteCharAt below from running on an
        // empty builder.
        if (messages == null || messages.size() <= 0) return;
        StringBuilder messageIds = new StringBuilder();
        for (ChatMessage item :
                messages) {
            messageIds.append(item.getPacketId());
            messageIds.append(",");
        }
        // Drops the trailing comma: ids a and b build "a,b," and become "a,b".
        messageIds.deleteCharAt(messageIds.length() - 1);
        String msgIds = messageIds.toString();
        EventBus.getDefault().post(new MessageUploadChatRecord(msgIds));
    }
}
