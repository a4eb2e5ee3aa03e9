/*
 * Chat row for pictures. initViews makes the picture the clickable area, and bindMessage fills it
 * from a GIF face name or from a file or address. Long press is enabled, so the base row forwards
 * it to the listener.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.util.EmojiParser;
import com.lc.sky.util.FileUtil;

/**
 * A picture (type 2, the local file while there is one, else its address) or a GIF face (type 5, by name).
 */
public class ImageViewHolder extends BaseChatHolder {
    ImageView imageView;

    public ImageViewHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        imageView = v.findViewById(R.id.chat_image);
        // This replaces the base row's click target, since initViews runs after the base looks up
        // warpView.
        warpView = imageView;
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        if (chatMessage.getType() == 5) {
            String[] names = EmojiParser.GifFaces.getNames()[0];
            // Looks up the content in the first face group and shows the icon at the same index;
            // with no match the view keeps whatever it showed before.
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(chatMessage.getContent())) {
                    imageView.setImageResource(EmojiParser.GifFaces.getIcons()[0][i]);
                }
            }
        } else {
            String path = chatMessage.getFilePath();
            ImageLoader.displayImage(context, FileUtil.isExist(path) ? path : chatMessage.getContent(), imageView);
        }
    }

    @Override
    protected void onContentClick(View v) {
    }

    @Override
    public boolean supportsLongClick() {
        return true;
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_image : R.layout.chat_to_item_image;
    }
}
