/*
 * Binds a text message that may quote an earlier one. The main text is sized from a stored font
 * setting and, for unread received read-and-delete messages, is replaced by a tap-to-read prompt.
 * A quoted message is rebuilt from the object id string, decrypted when flagged, and shown as the
 * sender name plus a short form of its content. Clicks on either text and long clicks on the main
 * text go to the shared listener with this holder and the bound message. Received rows also carry
 * a fire-time layout and a pointer image, which callers toggle and animate.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.util.ChatTextUtil;
import com.lc.sky.util.CryptoUtil;
import com.utils.DesCipher;
import com.lc.sky.util.DebugLog;
import com.lc.sky.util.PhoneUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.link.HttpTextView;

/**
 * 带回复的文字
 */
public class TextReplayHolder extends BaseChatHolder {
    public HttpTextView replayText;
    public HttpTextView chatText;
    /**
     * Looked up only for received rows; this field and pointerImage stay null for sent rows.
     */
    public FrameLayout fireTimeLayout;
    public ImageView pointerImage;

    public TextReplayHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        chatText = (HttpTextView) v.findViewById(R.id.chat_text);
        replayText = (HttpTextView) v.findViewById(R.id.chat_text_replay);
        warpView = v.findViewById(R.id.chat_warp_view);
        if (!isSend) {
            fireTimeLayout = v.findViewById(R.id.tv_fire_time);
            pointerImage = v.findViewById(R.id.chatPointerIv);
        }
    }

    @Override
    public void bindMessage(final ChatMessage chatMessage) {
        // The stored size index defaults to 1 and maps to 13 plus the index in sp, so the default
        // size is 14 sp.
        int userTextSize = SpUtils.getInt(context, "font_size", 1);
        chatText.setTextSize(userTextSize + 13);
        chatText.setTextColor(context.getResources().getColor(R.color.black));

        CharSequence messageText = ChatTextUtil.formatContent(PhoneUtil.filterContent(chatMessage.getContent()), true);
        // A received read-and-delete message shows its text only in a group or once marked read;
        // otherwise a tinted prompt replaces it.
        if (chatMessage.getIsReadDel() && !isSend) {
            if (chatMessage.isGroup() || chatMessage.isSendRead()) {
                chatText.setText(messageText);
            } else {
                chatText.setText(R.string.tip_click_to_read);
                chatText.setTextColor(context.getResources().getColor(R.color.color_2ca5e0));
            }
        } else {
            chatText.setText(messageText);
        }


        // A non-empty object id means this message quotes another; an empty or null id hides the
        // quote area.
        String objectId = chatMessage.getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            replayText.setVisibility(View.VISIBLE);
            ChatMessage originMessage = new ChatMessage(chatMessage.getObjectId());
            if (originMessage.getIsEncrypt() == 1) {
                try {
                    // The key is CryptoUtil.encrypt applied to a fixed prefix joined with the
                    // quoted message's send time and packet id.
                    String DES_KEY = CryptoUtil.encrypt("YOUR_MESSAGE_KEY" + originMessage.getTimeSend() + originMessage.getPacketId());
                    String orig = originMessage.getContent();
                    orig = new DesCipher(DES_KEY).decrypt(orig);
                    originMessage.setContent(orig);
                } catch (Exception e) {
                    DebugLog.log(originMessage.toJsonString());
                    AppLogger.error("解密失败<" + originMessage.getPacketId() + ">", e);
                }
            }
            // The quote reads as sender name, a line break, then the formatted short content.
            SpannableStringBuilder replyContent = new SpannableStringBuilder()
                    .append(originMessage.getFromUserName())
                    .append("\n")
                    .append(ChatTextUtil.formatReply(originMessage.getSimpleContent(context), false));
            replayText.setText(replyContent);
        } else {
            replayText.setVisibility(View.GONE);
        }

        replayText.setOnClickListener((View v) -> onReplayClick(v));
        // Passes the text chosen above back through setUrlText, so this call must come after the
        // setText calls.
        chatText.setUrlText(chatText.getText());
        chatText.setOnClickListener((View v) -> onTextClick(v));
        chatText.setOnLongClickListener((View v) -> onTextLongClick(v));

    }

    @Override
    protected void onContentClick(View v) {

    }

    @Override
    public boolean supportsLongClick() {
        return true;
    }

    private void onReplayClick(View v) {
        listener.onReplayTextClick(v, this, message);
    }

    private void onTextClick(View v) {
        // A click on the text reports warpView, not the text view, as the clicked view.
        listener.onItemClick(warpView, this, message);
    }

    private boolean onTextLongClick(View v) {
        listener.onItemLongClick(v, this, message);
        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }


    public void hideWarpView() {
        warpContainer.setVisibility(View.GONE);
    }

    /**
     * Runs once over the given duration at constant speed. Because fillBefore is set and fillAfter
     * is not, the pointer returns to its starting state when done. Only received rows have
     * pointerImage.
     */
    public void startPointerAnimation(long duration) {
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotating_pointer);
        operatingAnim.setDuration(duration);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setFillAfter(false);
        operatingAnim.setFillBefore(true);
        pointerImage.startAnimation(operatingAnim);
    }

    public void setFireTimeVisible(boolean visible) {
        // The null check covers sent rows, where this layout is never looked up.
        if (fireTimeLayout != null) {
            fireTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_text_replay : R.layout.chat_to_item_text_replay;
    }

    @Override
    public boolean showsBubble() {
        return true;
    }
}
