/*
 * Shows one collected image taken from a PublicMessage passed in the launching intent, with a
 * caption naming the sender and date, and lets the user forward or delete it from a bottom dialog.
 * onCreate reads the extras first, then initView builds the dialog and the title-bar hook, then
 * bindData fills the views and records imageUrl for the full-screen preview opened on tap.
 * Deleting calls the server and, on success, posts EventMyCollection and closes the screen.
 * Forwarding either posts a CollectionEvent and closes this screen and MyCollectionActivity, or
 * saves a ChatMessage locally and opens InstantMessageActivity on it, depending on sendCollection.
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
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.DialogFromBottom;
import com.lc.sky.ui.message.InstantMessageActivity;
import com.lc.sky.ui.tool.SingleImagePreviewActivity;
import com.lc.sky.util.BitmapLoader;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

/**
 * Launched through start(); every data method reads publicMessage, so the "message" extra must be
 * present.
 */
public class CollectionImageActivity extends BaseActivity {

    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.tv_collection_time)
    TextView tvCollectionTime;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    /**
     * Set only from the intent extra in onCreate and never replaced afterwards.
     */
    private PublicMessage publicMessage;
    /**
     * Stays null until bindData runs; the image click passes whatever it holds to the preview
     * screen.
     */
    private String imageUrl;

    /**
     * Built once in initView; the title bar's right icon shows it, and forwardCollection dismisses
     * it after a successful local save.
     */
    private DialogFromBottom bottomDialog;

    /**
     * Chooses the branch taken by forwardCollection and is also handed to DialogFromBottom when it
     * is built.
     */
    private boolean sendCollection = false;

    /**
     * The extra keys written here must match the ones onCreate reads; the message travels as a
     * Serializable extra.
     */
    public static void start(Context context, PublicMessage publicMessage, boolean isSendCollection) {
        Intent intent = new Intent(context, CollectionImageActivity.class);
        intent.putExtra("message", publicMessage);
        intent.putExtra("isSendCollection", isSendCollection);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_image);
        // Extras are read before initView because the dialog takes sendCollection at construction;
        // reading them later would build it with the default false.
        if (getIntent() != null) {
            publicMessage = (PublicMessage) getIntent().getSerializableExtra("message");
            sendCollection = getIntent().getBooleanExtra("isSendCollection", false);
        }
        initView();
        bindData();
    }

    @OnClick({R.id.iv_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only the image view is wired to this handler, so this is the single case.
            case R.id.iv_image:
                Intent intent = new Intent(mContext, SingleImagePreviewActivity.class);
                // The preview receives the original-image URL as a string under "image_uri".
                intent.putExtra("image_uri", imageUrl);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Must run after setContentView and view binding, since it uses titleBarLayout and the support
     * action bar.
     */
    private void initView() {
        // 不显示ActionBar
        Objects.requireNonNull(getSupportActionBar()).hide();
        // 转发或删除
        bottomDialog = new DialogFromBottom(this, sendCollection, new DialogFromBottom.DialogFromBottomListener() {
            @Override
            public void onSendFriend() {
                forwardCollection();
            }

            @Override
            public void onDelete() {
                deleteCollection();
            }
        });
        titleBarLayout.setOnRightIconClickListener(v -> showMoreDialog(v));
    }

    private void showMoreDialog(View view) {
        bottomDialog.show();
    }

    private void bindData() {
        // Caption is "<file_from text> - <nickname> - <formatted date>", all taken from the
        // message.
        tvCollectionTime.setText(getResources().getString(R.string.file_from) + " - " + publicMessage.getNickName() + " - " + TimeUtil.formatDate(publicMessage.getTime()));

        // The same URL is reused later by the preview click and by both forward branches.
        imageUrl = publicMessage.getFirstImageOriginal();
        // A null or empty URL leaves the ImageView at whatever the layout shows.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The suffix test is case-sensitive: "a.gif" goes through displayGif, while "a.GIF"
            // goes through displayImage.
            if (imageUrl.endsWith(".gif")) {
                ImageLoader.displayGif(mContext, imageUrl, R.drawable.default_gray, R.drawable.image_download_fail_icon, ivImage);
            } else {
                ImageLoader.displayImage(mContext, imageUrl, R.drawable.default_gray, ivImage);
            }
        }
    }

    /**
     * Sends the access token and the message's emojiId to the delete endpoint; the loading
     * indicator is dismissed in both the response and the error path.
     */
    public void deleteCollection() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("emojiId", publicMessage.getEmojiId());

        LoadingHelper.showLoading(CollectionImageActivity.this);
        HttpClient.builder().url(CoreManager.getConfig(MyApplication.getInstance()).emojiDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback(Collectiion.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult) response);
                    }

                    public void handleResult(ObjectResult<Collectiion> result) {
                        LoadingHelper.dismissLoading();
                        // Only result code 1 counts as deleted; any other code just hides the
                        // loading indicator and leaves the screen open with no message.
                        if (result.getResultCode() == 1) {
                            // Lets subscribers of EventMyCollection refresh their lists before
                            // this screen closes.
                            EventBus.getDefault().post(new EventMyCollection());

                            ToastUtil.showToast(CollectionImageActivity.this, getString(R.string.delete_ok));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 转发收藏
     */
    private void forwardCollection() {
        // With sendCollection set, the item is handed back as a CollectionEvent rather than saved
        // as a chat message.
        if (sendCollection) {
            CollectionEvery collectionEvery = new CollectionEvery();
            collectionEvery.setType(1);
            collectionEvery.setFileName(publicMessage.getFileName());
            collectionEvery.setUrl(publicMessage.getFirstImageOriginal());
            collectionEvery.setUserId(publicMessage.getUserId());
            // The image size is narrowed to int by the cast before it is stored.
            collectionEvery.setFileSize((int) publicMessage.getFirstImageSize());
            EventBus.getDefault().post(new CollectionEvent(collectionEvery));
            // MyCollectionActivity keeps a static instance; finishing it as well removes the list
            // screen from the back stack along with this one.
            if (MyCollectionActivity.instance != null) {
                MyCollectionActivity.instance.finish();
            }
            finish();
        } else {
            // Builds a local ChatMessage whose content and file path are both the original-image
            // URL.
            String loginUserId = coreManager.getSelf().getUserId();
            ChatMessage message = new ChatMessage();
            message.setType(2);
            message.setContent(publicMessage.getFirstImageOriginal());
            message.setFilePath(publicMessage.getFirstImageOriginal());
            message.setFileSize((int) publicMessage.getFirstImageSize());
            // Width and height from BitmapLoader are stored as strings in location_x and
            // location_y, index 0 as x and index 1 as y.
            int[] wh = BitmapLoader.getImageSize(message.getFilePath());
            message.setLocation_x(String.valueOf(wh[0]));
            message.setLocation_y(String.valueOf(wh[1]));
            // A 36-character UUID such as "123e4567-e89b-12d3-a456-426614174000" becomes the
            // 32-character id "123e4567e89b12d3a456426614174000".
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            message.setTimeSend(TimeUtil.currentTime());

            // Saved under the logged-in user and the fixed peer id "10010"; the same id and the
            // packetId are passed on so the chat screen can locate the message.
            boolean insert = MessageDao.getInstance().saveMessage(loginUserId, "10010", message);
            if (insert) {
                Intent intent = new Intent(CollectionImageActivity.this, InstantMessageActivity.class);
                intent.putExtra("fromUserId", "10010");
                intent.putExtra("messageId", message.getPacketId());
                startActivity(intent);
                // Only the success path dismisses the dialog, and this activity stays open beneath
                // the chat screen.
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.tip_message_wrap_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only drops the dialog reference; nothing else is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomDialog != null) {
            bottomDialog = null;
        }
    }
}
