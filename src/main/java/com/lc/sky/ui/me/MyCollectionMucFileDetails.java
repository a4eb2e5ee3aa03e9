/*
 * Shows one collected file, passed as a MucFileBean in the "data" extra, with its name, icon,
 * collection source, time and download progress. Download actions go through the shared
 * MucFileManager, which reports back through onDownloadStateChanged; the screen registers as a
 * listener in onResume and unregisters in onDestroy. The title bar's right icon opens a bottom
 * dialog to forward or delete the item. Forwarding either returns the file to the collection list
 * as a send result or saves it as a chat message and opens the chat. Deleting calls the server and
 * posts an event so the list reloads.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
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
import com.lc.sky.ui.mucfile.MucFilePreviewActivity;
import com.lc.sky.ui.mucfile.MucFileManager;
import com.lc.sky.ui.mucfile.bean.DownBean;
import com.lc.sky.ui.mucfile.bean.MucFileBean;
import com.lc.sky.ui.mucfile.FileOpener;
import com.lc.sky.ui.mucfile.MucFileUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.video.ChatVideoPreviewActivity;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLTextView;
import com.utils.FileOpenUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.Call;

public class MyCollectionMucFileDetails extends BaseActivity implements MucFileManager.DownloadListener {
    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.item_file_name)
    TextView tvName;
    @BindView(R.id.item_file_type)
    TextView tvType;
    @BindView(R.id.muc_dateils_size)
    TextView tvSize;
    @BindView(R.id.btn_preview)
    BLTextView btnPreview;
    @BindView(R.id.muc_dateils_rl_pro)
    RelativeLayout rlProgress;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar progressPar; // 下载进度
    @BindView(R.id.btn_muc_down)
    BLTextView btnStart;
    @BindView(R.id.item_file_inco)
    ImageView ivInco;
    @BindView(R.id.tv_collection_time)
    TextView tvCollectionTime;

    /**
     * Holds the file being shown; each download callback overwrites its state field, and the click
     * handlers branch on that state.
     */
    private MucFileBean fileBean;
    private DialogFromBottom bottomDialog;
    /**
     * True when the screen was opened to pick an item to send; it changes both the bottom dialog
     * and what forwardFile does.
     */
    private boolean isSendCollection = false;

    /**
     * When set, the title bar's right icon is hidden, so the forward/delete dialog cannot be
     * opened.
     */
    private boolean isFromChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_muc_dateils);
        getSupportActionBar().hide();
        // The file and both mode flags are read before any view setup, since both init methods
        // depend on them.
        fileBean = (MucFileBean) (getIntent().getSerializableExtra("data"));
        isSendCollection = getIntent().getBooleanExtra("isSendCollection", false);
        isFromChat = getIntent().getBooleanExtra("isFromChat", false);
        initTitleBar();
        initContent();
    }

    @OnClick({R.id.muc_dateils_stop, R.id.btn_preview, R.id.btn_muc_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.muc_dateils_stop:
                pauseDownload();
                break;
            case R.id.btn_preview:
                // If a download is running (state 1), it is paused before leaving for the preview.
                if (fileBean.getState() == 1) {
                    // 正在下载时先暂停
                    MucFileManager.getInstance().pause(fileBean);
                }


                // Types 2 and 3 both open the video preview with the remote URL; every other type
                // opens the generic file preview with the whole bean.
                if (fileBean.getType() == 2) {
                    Intent intent = new Intent(mContext, ChatVideoPreviewActivity.class);
                    intent.putExtra("video_file_path", fileBean.getUrl());
                    startActivity(intent);
                } else if (fileBean.getType() == 3) {
                    Intent intent = new Intent(mContext, ChatVideoPreviewActivity.class);
                    intent.putExtra("video_file_path", fileBean.getUrl());
                    startActivity(intent);
                } else { // 其他文件
                    Intent intent = new Intent(this, MucFilePreviewActivity.class);
                    intent.putExtra("data", fileBean);
                    startActivity(intent);
                }
                break;
            case R.id.btn_muc_down:
                if (checkPermission()) {
                    int state = fileBean.getState();
                    // The same button runs a different action per state: 0 (not downloaded) and 4
                    // (failed) start, 1 (downloading) pauses, 2 (paused) resumes, 5 (complete)
                    // opens the local copy, and 3 cancels.
                    switch (state) {
                        case 0:
                            startDownload();
                            break;
                        case 1:
                            pauseDownload();
                            break;
                        case 2:
                            resumeDownload();
                            break;
                        case 5:
                            // The local file is found by the base name of fileBean's name inside
                            // the manager's download directory.
                            FileOpenUtils.openFile(this, MucFileManager.getInstance().getDownloadDir(), new File(fileBean.getName()).getName());
                            break;
                        case 4:
                            startDownload();
                            break;
                        case 3:
                            cancelDownload();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener is added here and removed only in onDestroy, callbacks keep
        // arriving while the screen is in the background.
        MucFileManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MucFileManager.getInstance().removeListener(this);
        if (bottomDialog != null) {

            bottomDialog = null;
        }
    }

    public void initTitleBar() {
        // The suffix is the text after the last dot in the URL, upper-cased, so ".../report.pdf"
        // gives "PDF"; with no dot the title ends in "()".
        int p = fileBean.getUrl().lastIndexOf(".");
        String suffix = "";
        if (p != -1) suffix = fileBean.getUrl().substring(p + 1).toUpperCase();
        titleBarLayout.setTitle(getString(R.string.file_preview) + " (" + suffix + ")");
        if (isFromChat) {
            titleBarLayout.setRightVisibility(false);
        }
        titleBarLayout.setOnRightIconClickListener(view -> showBottomDialog(view));
        // The dialog is created once here with isSendCollection, and its forward and delete
        // choices route to forwardFile and deleteCollection.
        bottomDialog = new DialogFromBottom(this, isSendCollection, new DialogFromBottom.DialogFromBottomListener() {
            @Override
            public void onSendFriend() {
                forwardFile();
            }

            @Override
            public void onDelete() {
                deleteCollection();
            }
        });
    }

    private void showBottomDialog(View view) {
        bottomDialog.show();
    }

    protected void initContent() {
        if (fileBean != null) {
            bindFileInfo();

        }
    }

    /**
     * Fills in the fixed file info, then applies the manager's current DownBean, so a download
     * that is already running or finished shows at once.
     */
    private void bindFileInfo() {
        // 来自什么人，什么时间收藏
        tvCollectionTime.setText(getResources().getString(R.string.file_from) + " - " + fileBean.getNickname() + " - " + TimeUtil.formatDate(fileBean.getTime()));
        // 文件图标
        if (fileBean.getType() == 1) {
            // Type 1 shows a 100×100 thumbnail loaded from the URL; other types get an icon chosen
            // by type.
            ImageLoader.displayImage(this, fileBean.getUrl(), 100, 100, ivInco);
        } else {
            MucFileUtil.setFileIcon(fileBean.getType(), ivInco);
        }
        // 文件名称
        tvName.setText(fileBean.getName());
        // Types 4, 5, 6, 8, 9 and 10 hide the preview button and say preview is not supported; all
        // others show the button with highlighted online-preview text.
        if (fileBean.getType() == 9) {
            tvType.setText(getString(R.string.not_support_preview));
            btnPreview.setVisibility(View.GONE);
        } else if (fileBean.getType() == 4
                || fileBean.getType() == 5
                || fileBean.getType() == 6
                || fileBean.getType() == 8
                || fileBean.getType() == 10) {
            tvType.setText(getString(R.string.not_support_preview));
            btnPreview.setVisibility(View.GONE);
        } else {
            SpannableString string = MucFileUtil.highlightText(Color.parseColor("#6699FF")
                    , getString(R.string.preview_online), getString(R.string.look_online));
            tvType.setText(string);
            btnPreview.setVisibility(View.VISIBLE);
        }
        tvName.setText(fileBean.getName());

        // 获取文件下载状态
        onDownloadStateChanged(MucFileManager.getInstance().getDownBean(fileBean));

    }

    private void openFile() {
        File file = new File(MucFileManager.getInstance().getDownloadDir(), new File(fileBean.getName()).getName());
        new FileOpener(mContext).open((file).getAbsolutePath());
    }

    private void deleteTask() {
        MucFileManager.getInstance().delete(fileBean);
    }

    private void cancelDownload() {
        MucFileManager.getInstance().cancel(fileBean);
    }

    private void pauseDownload() {
        MucFileManager.getInstance().pause(fileBean);
    }

    private void startDownload() {
        MucFileManager.getInstance().start(fileBean);
    }

    private void resumeDownload() {
        MucFileManager.getInstance().start(fileBean);
    }

    private boolean checkPermission() {
        return true;
    }

    @Override
    public void onDownloadStateChanged(DownBean bean) {
        // Storing the state on fileBean keeps the click handlers in step with the manager.
        fileBean.setState(bean.state);//系统步骤走到哪里了
        // Progress is computed in float before truncating, so cur 512 of max 2048 gives 25.
        int p = (int) ((float) bean.cur / (float) bean.max * 100);
        progressPar.setProgress(p);// 进度条
        // The progress row is shown by default; states 0, 2, 4 and 5 hide it, while 1 and any
        // unlisted state leave it visible.
        rlProgress.setVisibility(View.VISIBLE);
        switch (bean.state) {
            case 0:
                tvSize.setText(getString(R.string.not_downloaded));
                btnStart.setText(getString(R.string.download) + "(" + MucFileUtil.formatFileSize(bean.max) + ")");
                rlProgress.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvSize.setText(getString(R.string.downloading) + "…(" + MucFileUtil.formatFileSize(bean.cur) + "/" + MucFileUtil.formatFileSize(bean.max) + ")");
                btnStart.setVisibility(View.GONE);
                rlProgress.setVisibility(View.VISIBLE);
                break;
            case 2:
                rlProgress.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                tvSize.setText(getString(R.string.in_pause) + "…(" + MucFileUtil.formatFileSize(bean.cur) + "/" + MucFileUtil.formatFileSize(bean.max) + ")");
                // The resume button shows the bytes still to fetch, max minus cur, so 2048 − 512
                // gives 1536.
                btnStart.setText(getString(R.string.continue_downloading) + "(" + MucFileUtil.formatFileSize(bean.max - bean.cur) + ")");
                break;
            case 5:
                tvType.setText(getString(R.string.download_complete));
                btnStart.setText(getString(R.string.open));
                rlProgress.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvType.setText(getString(R.string.download_error));
                rlProgress.setVisibility(View.GONE);
                btnStart.setText(getString(R.string.redownload));
                btnStart.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the collection entry by its emojiId. Only a result code of 1 posts EventMyCollection
     * (so the list reloads), shows a toast and closes the screen; any other code just dismisses
     * the loading dialog.
     */
    public void deleteCollection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("emojiId", fileBean.getEmojiId());
        LoadingHelper.showLoading(this);
        HttpClient.get().url(CoreManager.getConfig(MyApplication.getInstance()).emojiDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Collectiion>(Collectiion.class) {

                    @Override
                    public void onResponse(ObjectResult<Collectiion> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            EventBus.getDefault().post(new EventMyCollection());
                            ToastUtil.showToast(MyCollectionMucFileDetails.this, getString(R.string.delete_ok));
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

    private void forwardFile() {
        // Send mode hands the file back as a type 3 CollectionEvery instead of creating a chat
        // message.
        if (isSendCollection) {
            // 作为收藏发送
            CollectionEvery every = new CollectionEvery();
            every.setType(3);
            every.setFileName(fileBean.getName());
            every.setUrl(fileBean.getUrl());
            every.setUserId(fileBean.getUserId());
            every.setFileSize((int) fileBean.getSize());
            // Posting before any finish call lets the list screen's onCollectionSend set its
            // result while the list is still open. Closing the list then returns that result to
            // whoever opened it.
            EventBus.getDefault().post(new CollectionEvent(every));
            if (MyCollectionActivity.instance != null) {

                MyCollectionActivity.instance.finish();
            }
            finish();
        } else {// 转发文件
            // Otherwise builds a chat message from the file and stores it under the fixed peer id
            // "10010", then opens the chat for that id with the new message's packet id.
            String loginUserId = coreManager.getSelf().getUserId();
            ChatMessage message = new ChatMessage();
            message.setType(toMessageType(fileBean.getType()));
            message.setContent(fileBean.getUrl());
            message.setFileSize((int) fileBean.getSize());
            message.setFilePath(fileBean.getName());
            // The packet id is a random UUID with its dashes removed, which gives a 32-character
            // hex string.
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            message.setTimeSend(TimeUtil.currentTime());

            if (MessageDao.getInstance().saveMessage(loginUserId,
                    "10010",
                    message)) {

                Intent intent = new Intent(this, InstantMessageActivity.class);
                intent.putExtra("fromUserId", "10010");
                intent.putExtra("messageId", message.getPacketId());
                startActivity(intent);
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            } else {
                // If saving fails, the user sees a toast and stays on this screen.
                Toast.makeText(mContext, getString(R.string.tip_message_wrap_failed),
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Maps the bean type to a chat message type: 1 becomes 2, 3 becomes 6, and anything else
     * becomes 9, so a type 2 file is sent as 9.
     */
    private int toMessageType(int type) {
        if (type == 1)
            return 2;
        else return type == 3 ? 6 : 9;
    }
}
