/*
 * Binds a voice message to an animated voice view, downloads the audio when no local file exists,
 * and plays it through VoicePlayer when tapped. The download callbacks show and hide the progress
 * view. On failure they show a failure marker unless a sent message has already been read. On
 * success they store the saved path in the database and report it to the listener.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lc.sky.R;
import com.lc.sky.audio_x.VoiceAnimView;
import com.lc.sky.audio_x.VoicePlayer;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.downloader.DownloadListener;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.downloader.FailReason;
import com.lc.sky.util.FileUtil;

public class VoiceHolder extends BaseChatHolder implements DownloadListener {
    public VoiceAnimView voiceAnim;

    public VoiceHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        voiceAnim = (VoiceAnimView) v.findViewById(R.id.chat_voice);
        warpView = v.findViewById(R.id.chat_warp_view);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        voiceAnim.bindVoice(chatMessage);
        if (!FileUtil.isExist(chatMessage.getFilePath())) {
            try {
                // Downloads the part of the content before APP_APPENDING; if splitting throws, the
                // whole content is used instead.
                DownloadManager.getInstance().download(chatMessage.getContent().split("APP_APPENDING")[0], progressView, this);
            } catch (Exception e) {
                DownloadManager.getInstance().download(chatMessage.getContent(), progressView, this);
            }
        }
    }

    @Override
    protected void onContentClick(View v) {
        // Clears the tip marker before handing the voice view to the shared player.
        tipView.setVisibility(View.GONE);
        VoicePlayer.getInstance().play(voiceAnim);
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_voice : R.layout.chat_to_item_voice;
    }

    @Override
    public void onDownloadStarted(String key, View view) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadFailed(String key, FailReason failReason, View view) {
        Log.e("VOICE", "onFailed" + failReason.getType());
        progressView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        // A sent message already marked read shows no failure marker.
        if (isSend && message.isSendRead()) {
            failView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadComplete(String key, String filePath, View view) {
        message.setFilePath(filePath);
        progressView.setVisibility(View.GONE);
        // The listener is optional; the database update runs either way.
        if (listener != null) {
            listener.onFileDownloaded(message);
        }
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
