/*
 * Shows a video message as a thumbnail with a play button, a download progress bar and, for sent
 * rows, upload progress with a cancel control. bindMessage uses the local file when it exists.
 * Otherwise it shows a thumbnail from the remote URL (the content before APP_APPENDING) and, while
 * the network is connected, starts a download with progress. The download callbacks switch between
 * the progress bar, the play icon and an error icon with an invalid-file label, and record the
 * saved path in the database. Tapping opens ChatVideoPreviewActivity unless the invalid label is
 * showing.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.downloader.DownloadListener;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.downloader.FailReason;
import com.lc.sky.downloader.ProgressListener;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.MessageUploader;
import com.lc.sky.util.FileUtil;
import com.lc.sky.util.NetworkUtil;
import com.lc.sky.video.ChatVideoPreviewActivity;
import com.lc.sky.view.SelectionFrame;
import com.lc.sky.view.XuanProgressPar;

public class VideoHolder extends BaseChatHolder implements DownloadListener, ProgressListener {
    ImageView videoImage;
    ImageView playImage;
    XuanProgressPar progressBar;
    TextView invalidText;
    ImageView cancelImage;

    public VideoHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        videoImage = (ImageView) v.findViewById(R.id.chat_jcvideo);

        playImage = (ImageView) v.findViewById(R.id.iv_start);
        progressBar = (XuanProgressPar) v.findViewById(R.id.img_progress);
        invalidText = (TextView) v.findViewById(R.id.tv_invalid);
        cancelImage = (ImageView) v.findViewById(R.id.chat_upload_cancel_iv);
        warpView = v.findViewById(R.id.chat_warp_view);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        // Reset on each bind. onDownloadFailed is the only place here that shows this label, and
        // onContentClick will not open the preview while it is visible.
        invalidText.setVisibility(View.GONE);


        String filePath = chatMessage.getFilePath();
        boolean isFile = FileUtil.isExist(filePath);

        String content;
        try {
            // The URL is the part before the marker; without the marker the whole content is used.
            content = chatMessage.getContent().split("APP_APPENDING")[0];
        } catch (Exception e) {
            content = chatMessage.getContent();
        }

        if (!isFile) {
            // content是网络url
            AvatarLoader.getInstance().displayVideoThumb(content, videoImage);

            // Without a connection no download starts here; a tap starts one from onContentClick
            // whether or not the network is connected.
            if (NetworkUtil.isConnected(context)) {
                DownloadManager.getInstance().downloadWithProgress(content, progressView, this, this);
            }
        } else {
            AvatarLoader.getInstance().displayLocalVideoThumb(filePath, videoImage);
            playImage.setImageResource(R.drawable.jc_click_play_selector);
        }


        if (isSend) {
            // A sent video counts as uploading while it is not marked uploaded and its schedule is
            // under 100. A schedule of 40 shows the progress bar and hides the play icon; a
            // schedule of 100 does the reverse.
            boolean isSending = !chatMessage.isUpload() && chatMessage.getUploadSchedule() < 100;
            setViewVisible(progressBar, isSending);
            setViewVisible(playImage, !isSending);
            // The cancel control appears only while uploading and when the message state is 0; the
            // null checks allow layouts that lack the cancel image.
            if (isSending && chatMessage.getMessageState() == 0) {
                if (cancelImage != null) {
                    cancelImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (cancelImage != null) {
                    cancelImage.setVisibility(View.GONE);
                }
            }
        }
        progressBar.updateProgress(chatMessage.getUploadSchedule());
        // The shared progress view is hidden, because this holder reports download progress
        // through progressBar instead.
        progressView.setVisibility(View.GONE);
        if (cancelImage != null) {
            cancelImage.setOnClickListener((View v) -> onCancelUpload(v));
        }

    }

    private void onCancelUpload(View v) {

        SelectionFrame dialog = new SelectionFrame(context);
        dialog.setData(getString(R.string.cancel_upload), getString(R.string.sure_cancel_upload),
                new SelectionFrame.SelectionCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // The upload is cancelled only if it has not finished by the time the user
                        // confirms.
                        if (!message.isUpload()) {
                            // 取消任务
                            MessageUploader.cancel(message.getPacketId());
                        }

                    }
                });
        dialog.show();
    }

    @Override
    protected void onContentClick(View v) {
        // A failed download leaves the invalid label visible, which blocks the preview until the
        // next bind hides the label.
        if (invalidText.getVisibility() == View.VISIBLE) {
            return;
        }

        String filePath = message.getFilePath();
        boolean isFile = FileUtil.isExist(filePath);
        Intent intent = new Intent(context, ChatVideoPreviewActivity.class);
        // Without a local file, the preview receives the remote URL and a download is started
        // alongside it.
        if (!isFile) {
            try {
                filePath = message.getContent().split("APP_APPENDING")[0];
            } catch (Exception e) {
                filePath = message.getContent();
            }
            DownloadManager.getInstance().downloadWithProgress(filePath, progressView, this, this);
        }
        intent.putExtra("video_file_path", filePath);
        // Read-and-delete messages also pass their packet id under DEL_PACKEDID.
        if (message.getIsReadDel()) {
            intent.putExtra("DEL_PACKEDID", message.getPacketId());
        }
        tipView.setVisibility(View.GONE);
        context.startActivity(intent);
    }

    @Override
    public void onDownloadStarted(String url, View view) {
        setViewVisible(progressBar, true);
        setViewVisible(playImage, false);

    }

    @Override
    public void onDownloadFailed(String url, FailReason failReason, View view) {
        setViewVisible(progressBar, false);
        // Failure replaces the play icon with an error icon, which stays until a completed
        // download, or a bind with a local file, restores the play icon.
        playImage.setImageResource(R.drawable.jc_click_error_selector);
        invalidText.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDownloadComplete(String url, String filePath, View view) {
        message.setFilePath(filePath);
        setViewVisible(progressBar, false);
        setViewVisible(playImage, true);
        playImage.setImageResource(R.drawable.jc_click_play_selector);
        // Stores the path and download state in the database, then reloads the thumbnail from the
        // local file.
        MessageDao.getInstance().updateMessageDownloadState(loginUserId, friendId, message.get_id(), true, filePath);
        AvatarLoader.getInstance().displayLocalVideoThumb(filePath, videoImage);

    }

    @Override
    public void onDownloadCancelled(String url, View view) {
        setViewVisible(progressBar, false);
        setViewVisible(playImage, true);
    }

    @Override
    public void onProgressUpdate(String key, View view, int current, int total) {
        // The percentage comes from byte counts, so 300 of 1200 gives 25. A total of 0 makes the
        // float result infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        progressBar.updateProgress((int) (current / (float) total * 100));
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_video : R.layout.chat_to_item_video;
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
