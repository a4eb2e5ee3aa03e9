package com.lc.sky.view.chatHolder;

import android.content.Context;

import com.lc.sky.bean.message.ChatMessage;
import com.utils.FilePathUtils;

/**
 * A plain text: the text row without a quote. Its objectId is no quoted message (an @-text names
 * there whom it mentions), so the row shows a copy without it.
 */
public class TextViewHolder extends TextReplayHolder {

    public TextViewHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        ChatMessage shown = new ChatMessage(chatMessage.toJsonString());
        shown.setObjectId(null);
        if (chatMessage.getType() == 9) {
            // a file: the row names it; its content is its address
            String path = chatMessage.getFilePath();
            if (path == null || path.isEmpty()) {
                path = chatMessage.getContent();
            }
            shown.setContent(FilePathUtils.getFileName(path));
        }
        super.bindMessage(shown);
    }
}
