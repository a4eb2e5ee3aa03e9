/*
 * Shows one collected record, either text or voice, taken from a PublicMessage passed in the
 * launching intent, together with the sender's avatar, name and times. onCreate reads the extras,
 * initView builds the forward/delete bottom dialog, and bindData picks the text or voice view by
 * the message type. Long-pressing the text offers a copy action, and tapping the voice view plays
 * it through the shared VoicePlayer, which onPause stops. Deleting calls the server and closes the
 * screen on success. Forwarding either posts a CollectionEvent or saves a ChatMessage locally and
 * opens InstantMessageActivity, depending on sendCollection.
 */
package com.lc.sky.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.audio_x.VoiceAnimView;
import com.lc.sky.audio_x.VoicePlayer;
import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.bean.collection.Collectiion;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.bean.event.EventMyCollection;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.CollectionEvent;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.DialogFromBottom;
import com.lc.sky.ui.message.InstantMessageActivity;
import com.live.util.ClipboardUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.filter.UrlInputFilter;
import com.lc.sky.util.link.HttpTextView;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

/**
 * Receives its data only through start(); bindData and the action methods all read publicMessage.
 */
public class CollectionRecordActivity extends BaseActivity {

    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.tv_collection_time)
    TextView tvCollectionTime;
    @BindView(R.id.img_avatar)
    RoundedImageView imgAvatar;
    @BindView(R.id.nick_name_tv)
    TextView tvName;
    @BindView(R.id.time_tv)
    TextView tvTime;
    @BindView(R.id.body_tv)
    HttpTextView tvBody;
    @BindView(R.id.chat_to_voice)
    VoiceAnimView chatToVoice;

    /**
     * Set once from the intent extra; its type field decides which views are shown and how
     * forwarding builds its payload.
     */
    private PublicMessage publicMessage;

    private DialogFromBottom bottomDialog;

    /**
     * Passed to DialogFromBottom when it is built and read again in forwardCollection to choose
     * the branch.
     */
    private boolean sendCollection = false;

    /**
     * The extra keys must match those read in onCreate.
     */
    public static void start(Context context, PublicMessage publicMessage, boolean isSendCollection) {
        Intent intent = new Intent(context, CollectionRecordActivity.class);
        intent.putExtra("message", publicMessage);
        intent.putExtra("isSendCollection", isSendCollection);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_record);
        // Extras are read before initView because the dialog captures sendCollection when it is
        // constructed.
        if (getIntent() != null) {
            publicMessage = (PublicMessage) getIntent().getSerializableExtra("message");
            sendCollection = getIntent().getBooleanExtra("isSendCollection", false);
        }
        initView();
        bindData();
    }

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
        AvatarLoader.getInstance().displayAvatar(publicMessage.getUserId(), imgAvatar);
        tvName.setText(publicMessage.getNickName());
        // The caption uses formatDate, while tvTime below uses formatTime on the same timestamp.
        tvCollectionTime.setText(getResources().getString(R.string.file_from) + " - " + publicMessage.getNickName() + " - " + TimeUtil.formatDate(publicMessage.getTime()));
        tvTime.setText(TimeUtil.formatTime(publicMessage.getTime()));

        // Type 3 shows the voice view and hides the text, type 1 does the reverse, and any other
        // type leaves both views as the layout defines them.
        if (3 == publicMessage.getType()) {
            chatToVoice.setVisibility(View.VISIBLE);
            tvBody.setVisibility(View.GONE);

            // appDir is initialised on demand because the download path below is built from it.
            if (MyApplication.getInstance().appDir == null) {
                MyApplication.getInstance().initAppDir();
            }
            // Downloads go to "<appDir>/<userId>/Movies", since Environment.DIRECTORY_MOVIES is
            // "Movies"; this is set before fillData, which may fetch the audio.
            DownloadManager.getInstance().setDownloadDir(
                    MyApplication.getInstance().appDir
                            + File.separator
                            + coreManager.getSelf().getUserId()
                            + File.separator
                            + Environment.DIRECTORY_MOVIES);

            chatToVoice.fillData(publicMessage);

            // Playback goes through the VoicePlayer singleton, so one player is shared across
            // screens; onPause stops it.
            chatToVoice.setOnClickListener(v -> playVoice(v));
        } else if (1 == publicMessage.getType()) {
            chatToVoice.setVisibility(View.GONE);
            tvBody.setVisibility(View.VISIBLE);
            PublicMessage.Body body = publicMessage.getBody();
            // With no body, the text view stays visible but empty and gets no long-click handler.
            if (body == null) {
                return;
            }

            // The URL filter is set before the text so the text goes through it.
            tvBody.setFilters(new InputFilter[]{new UrlInputFilter(mContext)});
            tvBody.setUrlText(body.getText());
            tvBody.setVisibility(View.VISIBLE);
            tvBody.setOnLongClickListener(v -> onBodyLongClick(body, v));
        }
    }

    private void playVoice(View view) {
        VoicePlayer.getInstance().play(chatToVoice);
    }

    private boolean onBodyLongClick(final PublicMessage.Body body, View view) {
        showCopyDialog(body.getText());
        // Returning false reports the long press as not consumed, so the view's normal touch
        // handling continues after the dialog opens.
        return false;
    }

    /**
     * Same delete flow as the image screen: the token and emojiId go to the delete endpoint, and
     * loading is dismissed on both response and error.
     */
    public void deleteCollection() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("emojiId", publicMessage.getEmojiId());

        LoadingHelper.showLoading(CollectionRecordActivity.this);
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
                        // Only code 1 posts EventMyCollection and finishes; any other code only
                        // hides the loading indicator.
                        if (result.getResultCode() == 1) {
                            EventBus.getDefault().post(new EventMyCollection());

                            ToastUtil.showToast(CollectionRecordActivity.this, getString(R.string.delete_ok));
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

    private void showCopyDialog(String text) {
        // The list has one entry, so item index 0 is the only choice that copies.
        final CharSequence[] items = {mContext.getString(R.string.copy)};
        AlertDialog dlg = new AlertDialog.Builder(mContext)
                .setItems(items, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            ClipboardUtil.copyText(mContext, text);
                        }
                    }
                })
                .setCancelable(true)
                .create();
        dlg.show();
    }

    /**
     * 转发收藏
     */
    private void forwardCollection() {
        if (sendCollection) {
            CollectionEvery collectionEvery = new CollectionEvery();
            // The body text and emojiId are copied for both types, so the body must be non-null
            // here.
            collectionEvery.setCollectContent(publicMessage.getBody().getText());
            collectionEvery.setEmojiId(publicMessage.getEmojiId());
            collectionEvery.setUserId(publicMessage.getUserId());
            // A type 3 source becomes type 4 and carries the first audio's URL and its length cast
            // to int; every other source becomes type 5 with text only.
            if (3 == publicMessage.getType()) {
                collectionEvery.setType(4);
                collectionEvery.setUrl(publicMessage.getFirstAudio());
                collectionEvery.setFileLength((int) publicMessage.getBody().getAudios().get(0).getLength());
            } else {
                collectionEvery.setType(5);
            }

            EventBus.getDefault().post(new CollectionEvent(collectionEvery));
            // Finishing MyCollectionActivity's static instance closes the list behind this screen
            // as well.
            if (MyCollectionActivity.instance != null) {
                MyCollectionActivity.instance.finish();
            }
            finish();
        } else {
            String loginUserId = coreManager.getSelf().getUserId();
            ChatMessage message = new ChatMessage();
            // Type 1 copies the text and type 3 copies the audio URL as both content and file path
            // plus its length; any other type leaves the ChatMessage with just the id and send
            // time set below.
            if (1 == publicMessage.getType()) {
                message.setType(1);
                message.setContent(publicMessage.getBody().getText());
            } else if (3 == publicMessage.getType()) {
                message.setType(3);
                message.setContent(publicMessage.getFirstAudio());
                message.setFilePath(publicMessage.getFirstAudio());
                message.setTimeLen((int) publicMessage.getBody().getAudios().get(0).getLength());
            }
            // The packetId is a UUID with its four hyphens removed, 32 hex characters long.
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            message.setTimeSend(TimeUtil.currentTime());

            // Saved under the logged-in user with the fixed peer id "10010"; that id and the
            // packetId are handed to the chat screen so it can find the message.
            boolean insert = MessageDao.getInstance().saveMessage(loginUserId, "10010", message);
            if (insert) {
                Intent intent = new Intent(CollectionRecordActivity.this, InstantMessageActivity.class);
                intent.putExtra("fromUserId", "10010");
                intent.putExtra("messageId", message.getPacketId());
                startActivity(intent);
                // The dialog is dismissed only on a successful save; a failed save shows a toast
                // and leaves it open.
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.tip_message_wrap_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here keeps voice playback from continuing once this screen leaves the
        // foreground.
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the dialog reference.
        if (bottomDialog != null) {
            bottomDialog = null;
        }
    }
}
