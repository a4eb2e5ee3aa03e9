/*
 * Shows one collected video. start packs a PublicMessage and a send-mode flag into the intent, and
 * onCreate reads them back, builds the bottom menu and fills in the time line and thumbnail.
 * Tapping the thumbnail opens ChatVideoPreviewActivity with the path that showCollectionInfo
 * resolved. The menu either deletes the item on the server or forwards it. The flag decides how
 * forwarding works: either a CollectionEvent is posted to subscribers, or a video ChatMessage is
 * saved locally and InstantMessageActivity is opened.
 */
package com.lc.sky.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.bean.collection.Collectiion;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.bean.event.EventMyCollection;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.CollectionEvent;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.DialogFromBottom;
import com.lc.sky.ui.message.InstantMessageActivity;
import com.lc.sky.util.FileUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.video.ChatVideoPreviewActivity;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

/**
 * 收藏 --> 视频
 */
public class CollectionVideoActivity extends BaseActivity {
    /**
     * Both extras are read back in onCreate under the same keys. isForward becomes
     * isSendCollection, which selects the menu variant and the forwarding path.
     */
    public static void start(Context context, PublicMessage publicMessage, boolean isForward) {
        Intent intent = new Intent(context, CollectionVideoActivity.class);
        intent.putExtra("message", publicMessage);
        intent.putExtra("isSendCollection", isForward);
        context.startActivity(intent);
    }

    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout titleBarLayout;

    @BindView(R.id.tv_collection_time)
    TextView tvCollectionTime;

    @BindView(R.id.preview_video)
    JVCideoPlayerStandardSecond previewVideo;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    private PublicMessage publicMessage;
    private DialogFromBottom bottomDialog;
    /**
     * Filled by showCollectionInfo and later handed to the preview screen. It can hold a proxy URL
     * rather than a local path.
     */
    private String videoFilePath;// 视频本地存储路径
    /**
     * 是否为发送收藏模式
     */
    private boolean isSendCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_video);
        // Without extras, publicMessage stays null and isSendCollection stays false.
        // showCollectionInfo dereferences publicMessage, so this screen expects to be opened
        // through start().
        if (getIntent() != null) {
            publicMessage = (PublicMessage) getIntent().getSerializableExtra("message");
            isSendCollection = getIntent().getBooleanExtra("isSendCollection", false);
        }
        initView();

        showCollectionInfo();
    }

    private void initView() {
        Objects.requireNonNull(getSupportActionBar()).hide();

        // The dialog also receives isSendCollection. Its two callbacks route the menu choices to
        // forwardCollection and deleteCollection.
        bottomDialog = new DialogFromBottom(this, isSendCollection, new DialogFromBottom.DialogFromBottomListener() {
            @Override
            public void onSendFriend() {
                forwardCollection();
            }

            @Override
            public void onDelete() {
                deleteCollection();
            }
        });

        titleBarLayout.setOnRightIconClickListener(this::onRightIconClick);
    }

    /**
     * 点击更多按钮，显示底部弹框
     */
    private void onRightIconClick(View v) {
        bottomDialog.show();
    }

    private void showCollectionInfo() {
        tvCollectionTime.setText(getResources().getString(R.string.file_from)
                + " - " + publicMessage.getNickName()
                + " - " + TimeUtil.formatTime(publicMessage.getTime()));

        String imageUrl = publicMessage.getFirstImageOriginal();// 缩略图

        // getLocalVideoPath is given the stored video address. If the result is identical to that
        // address, it is replaced by the URL that MyApplication.getProxy builds for it; otherwise
        // the returned path is kept. The thumbnail loader and the preview both use this value.
        videoFilePath = FileUtils.getLocalVideoPath(context, publicMessage.getFirstVideo());
        if (!TextUtils.isEmpty(videoFilePath) && videoFilePath.equals(publicMessage.getFirstVideo())) {
            videoFilePath = MyApplication.getProxy(context).getProxyUrl(publicMessage.getFirstVideo());
        }

        // 没有缩略图时，使用本地视频生成的缩略图
        if (TextUtils.isEmpty(imageUrl)) {
            AvatarLoader.getInstance().displayVideoThumb(videoFilePath, ivVideo);
            ivPlay.setImageResource(R.drawable.jc_click_play_selector);
        } else {
            ImageLoader.displayImage(context, imageUrl, R.drawable.default_gray, ivVideo);
        }
    }

    @OnClick({R.id.iv_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video:
                // The preview receives whatever showCollectionInfo produced, which is either the
                // returned local path or the proxy URL.
                Intent intent = new Intent(context, ChatVideoPreviewActivity.class);
                intent.putExtra("video_file_path", videoFilePath);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除收藏
     */
    public void deleteCollection() {
        // The request carries the session token and the collection item id under emojiId. The
        // loading spinner is shown before the call and dismissed on both response and error.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // 收藏的id
        params.put("emojiId", publicMessage.getEmojiId());

        LoadingHelper.showLoading(this);
        HttpClient.get()
                .url(CoreManager.getConfig(MyApplication.getInstance()).emojiDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Collectiion>(Collectiion.class) {
            @Override
            public void onResponse(ObjectResult<Collectiion> result) {
                LoadingHelper.dismissLoading();
                // Only result code 1 counts as success: EventMyCollection is posted to
                // subscribers, a toast is shown and the screen closes. Any other code only hides
                // the spinner and leaves the screen open with no message.
                if (result.getResultCode() == 1) {
                    EventBus.getDefault().post(new EventMyCollection());
                    ToastUtil.showToast(CollectionVideoActivity.this, getString(R.string.delete_ok));

                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(context);
            }
        });
    }

    /**
     * 转发收藏的视频
     */
    private void forwardCollection() {
        // In send-collection mode the item is handed to CollectionEvent subscribers instead of
        // being wrapped as a chat message.
        if (isSendCollection) {
            // 转发
            CollectionEvery collectionEvery = new CollectionEvery();
            // Type 2 and the fields below describe the video for the subscriber. The URL is the
            // stored address from publicMessage, not videoFilePath.
            collectionEvery.setType(2);
            collectionEvery.setFileName(publicMessage.getFileName());
            // 视频原本的地址
            collectionEvery.setUrl(publicMessage.getFirstVideo());
            collectionEvery.setUserId(publicMessage.getUserId());
            collectionEvery.setFileSize(publicMessage.getFirstVideoSize());
            EventBus.getDefault().post(new CollectionEvent(collectionEvery));
            // 关闭收藏界面
            if (MyCollectionActivity.instance != null) {
                MyCollectionActivity.instance.finish();
            }
            finish();
        } else {
            // 生成视频消息并跳转到转发界面
            String loginUserId = coreManager.getSelf().getUserId();
            // The video becomes a type 6 ChatMessage whose content and file path are both the
            // stored address. The size is cast to int.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(6);
            chatMessage.setContent(publicMessage.getFirstVideo());
            chatMessage.setFilePath(publicMessage.getFirstVideo());
            chatMessage.setFileSize((int) publicMessage.getFirstVideoSize());
            // A random UUID with its hyphens removed (32 hex characters) becomes the packet id.
            // The same id is passed to InstantMessageActivity as messageId.
            chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            chatMessage.setTimeSend(TimeUtil.currentTime());
            // The message is saved under the logged-in user with the fixed id 10010, which is also
            // sent as fromUserId. The forward screen opens only if the save succeeds; otherwise a
            // failure toast is shown.
            boolean isSaveSuccess = MessageDao.getInstance().saveMessage(loginUserId, "10010", chatMessage);
            if (isSaveSuccess) {
                Intent intent = new Intent(this, InstantMessageActivity.class);
                intent.putExtra("fromUserId", "10010");
                intent.putExtra("messageId", chatMessage.getPacketId());
                startActivity(intent);
                // Only the menu is dismissed, so this screen stays open under
                // InstantMessageActivity.
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            } else {
                Toast.makeText(context, getString(R.string.tip_message_wrap_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only drops the reference; the dialog is not dismissed here.
        if (bottomDialog != null) {
            bottomDialog = null;
        }
    }
}
