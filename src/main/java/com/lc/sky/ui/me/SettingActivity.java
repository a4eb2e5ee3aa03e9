/*
 * Builds the settings screen: it fills labels, shows the cache folder size and the current
 * language and skin, and sends each row's clicks to onClick, which opens another screen or starts
 * an action. Two actions delete data off the main thread. Clearing the cache runs DeleteCacheTask,
 * which counts files, deletes them with a progress dialog and then shows the new folder size.
 * Clearing chat history runs deleteAllChatData in the background and hands back to
 * onChatDataDeleted on the UI thread. Logout asks for confirmation, sends a device-logout request
 * and then resets local account state before opening the login screen.
 */
package com.lc.sky.ui.me;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.language.MultiLanguages;
import com.lc.sky.ApiEndpoints;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.account.ChangePasswordActivity;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.backup.BackupHistoryActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.me.ClearCacheDialog;
import com.lc.sky.ui.me.emot.EmotPackageActivity;
import com.lc.sky.util.FileUtil;
import com.lc.sky.util.CryptoUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.view.SelectionFrame;
import com.lc.sky.xmpp.helloDemon.HelloDemonHelper;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button exitButton;
    private TextView cacheLabelView;
    private TextView cacheSizeView;
    private TextView cancelChatView;
    private TextView passwordView;
    private TextView privacySettingView;
    private TextView aboutUsView;
    private String languageName;
    private String userId;

    /**
     * Created with the activity, so the registration in onCreate and the unregistration in
     * onDestroy always act on the same instance.
     */
    private ActionReceiver actionReceiver = new ActionReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();
        // Cached once here; deleteAllChatData uses it as the owner id for every friend and message
        // query.
        userId = coreManager.getSelf().getUserId();
        initViews();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lst.chat.postbitSEND_MULTI_NOTIFY");
        filter.addAction("com.lst.chat.postbitNO_EXECUTABLE_INTENT");
        // Listens for the two actions that ActionReceiver handles: one closes this screen and the
        // other shows a tip.
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            // Pairs with registerReceiver in onCreate; the receiver stays registered for the whole
            // life of the activity.
            unregisterReceiver(actionReceiver);
        }
    }

    private void initViews() {
        cacheLabelView = findViewById(R.id.cache_text);
        cacheSizeView = findViewById(R.id.cache_tv);
        cancelChatView = findViewById(R.id.tv_cencel_chat);
        passwordView = findViewById(R.id.passwoedtv);
        privacySettingView = findViewById(R.id.privacySetting_text);
        aboutUsView = findViewById(R.id.aboutUs_text);
        exitButton = findViewById(R.id.exit_btn);
        exitButton.setText(getString(R.string.setting_logout));
        cacheLabelView.setText(getString(R.string.clear_cache));
        long size = 0;
        // If the folder size lookup throws NullPointerException, size stays 0, so the label shows
        // the formatted size of zero bytes instead of crashing.
        try {
            size = FileUtil.getFolderSize(new File(MyApplication.getInstance().cachePath));
        } catch (NullPointerException e) {

        }
        //缓存大小
        cacheSizeView.setText(FileUtil.formatSize(size));
        //清空聊天记录
        cancelChatView.setText(getString(R.string.clean_all_chat_history));
        //修改密码
        passwordView.setText(getString(R.string.change_password));
        //隐私设置
        privacySettingView.setText(getString(R.string.privacy_setting));
        //关于我们
        aboutUsView.setText(getString(R.string.about_us));

        TextView language_txt = findViewById(R.id.switch_language_tv);
        TextView skin_txt = findViewById(R.id.switch_skin_tv);
        language_txt.setText(getString(R.string.switch_language));
        skin_txt.setText(getString(R.string.change_skin));

        TextView languageTextView = findViewById(R.id.tv_language_scan);
        // Only three languages get their own label. English is matched by language alone, so for
        // example en_US is labelled as English, and any other locale is labelled as simplified
        // Chinese.
        Locale locale = MultiLanguages.getAppLanguage();
        if (Locale.CHINA.equals(locale)) { //简体中文
            languageName = getResources().getString(R.string.simplified_chinese);
        } else if (Locale.TAIWAN.equals(locale)) { //繁体中文
            languageName = getResources().getString(R.string.traditional_chinese);
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            languageName = getResources().getString(R.string.english);
        } else {
            languageName = getResources().getString(R.string.simplified_chinese);
        }
        languageTextView.setText(languageName);

        TextView skinTextView = findViewById(R.id.tv_skin_scan);
        skinTextView.setText(ThemeUtil.getCurrentSkin(this).getName());

        findViewById(R.id.clear_cache_rl).setOnClickListener(this);
        findViewById(R.id.rl_cencel_chat).setOnClickListener(this);
        findViewById(R.id.rl_backup_chat).setOnClickListener(this);
        findViewById(R.id.change_password_rl).setOnClickListener(this);
        findViewById(R.id.switch_language).setOnClickListener(this);
        findViewById(R.id.skin_rl).setOnClickListener(this);
        findViewById(R.id.chat_font_size_rl).setOnClickListener(this);
        findViewById(R.id.send_gMessage_rl).setOnClickListener(this);
        findViewById(R.id.privacy_settting_rl).setOnClickListener(this);
        findViewById(R.id.secure_setting_rl).setOnClickListener(this);
        findViewById(R.id.chat_face_rl).setOnClickListener(this);
        // The bind-account row gets a click listener only when the server config enables it;
        // otherwise it is removed from the layout.
        if (coreManager.getConfig().enableBindAccount) {
            findViewById(R.id.bind_account_rl).setOnClickListener(this);
        } else {
            findViewById(R.id.bind_account_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.tuisongmsg).setOnClickListener(this);
        findViewById(R.id.about_us_rl).setOnClickListener(this);
        // The listener is still attached, but the row is hidden whenever
        // ApiEndpoints.showAboutUs() returns false.
        if (!ApiEndpoints.showAboutUs()) {
            findViewById(R.id.about_us_rl).setVisibility(View.GONE);
        }

        exitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                confirmLogout();
            }
        });

        // An empty tag list hides the push-message row, so HelloDemonHelper.openSettings can only
        // be reached when at least one tag exists.
        List<?> mTagList = HelloDemonHelper.getTags(this, "");
        // 没有可用项时隐藏推送消息入口
        if (mTagList.size() == 0) {
            findViewById(R.id.tuisongmsg).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early for any click that ClickUtil.isNormalClick rejects, so none of the cases
        // below run for it.
        if (!ClickUtil.isNormalClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_cencel_chat://清空聊天记录
                ClearCacheDialog dialog = new ClearCacheDialog(SettingActivity.this, null, getString(R.string.is_empty_all_chat));
                dialog.setListener(new ClearCacheDialog.ClearCacheListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        // The dialog closes before clearChatHistory starts, so the loading
                        // indicator it shows is the only thing on screen while deletion runs.
                        dialog.dismiss();
                        clearChatHistory();
                        // Saved in whole seconds as soon as the user confirms, before the
                        // background deletion finishes. For example, 5,999 ms is stored as 5.
                        SpUtils.putLong(MyApplication.getContext(), "chat_clear_all_time", System.currentTimeMillis() / 1000L);
                    }
                });
                dialog.show();
                break;
            case R.id.tuisongmsg://推送消息
                HelloDemonHelper.openSettings(this, "");
                break;
            case R.id.rl_backup_chat://备份聊天
                BackupHistoryActivity.start((Context) this);
                break;
            case R.id.skin_rl://切换皮肤
                startActivity(new Intent(this, SkinStore.class));
                break;
            case R.id.chat_font_size_rl://聊天字体大小
                startActivity(new Intent(this, FontSizeActivity.class));
                break;
            case R.id.chat_face_rl://聊天表情
                startActivity(new Intent(this.context, EmotPackageActivity.class));
                break;
            case R.id.send_gMessage_rl://发送群消息
                startActivity(new Intent(this, SelectFriendsActivity.class));
                break;
            case R.id.change_password_rl://修改密码
                startActivity(new Intent(this.context, ChangePasswordActivity.class));
                break;
            case R.id.bind_account_rl://绑定账号
                startActivity(new Intent(this.context, BandAccountActivity.class));
                break;
            case R.id.switch_language://切换语言
                startActivity(new Intent(this, SwitchLanguage.class));
                break;
            case R.id.clear_cache_rl:  //清除缓存
                // Unlike the chat dialog, this one only deletes files under the cache path and
                // does not record a timestamp.
                ClearCacheDialog clearCacheDialog = new ClearCacheDialog(this, null, getString(R.string.cache_data));
                clearCacheDialog.setListener(new ClearCacheDialog.ClearCacheListener() {
                    @Override
                    public void onCancelClick() {
                        clearCacheDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        clearCacheDialog.dismiss();
                        clearCacheFiles();
                    }
                });
                clearCacheDialog.show();
                break;
            case R.id.privacy_settting_rl://隐私设置
                startActivity(new Intent(this.context, PrivacySettingActivity.class));
                break;
            case R.id.secure_setting_rl://安全设置
                startActivity(new Intent(this.context, SecureSettingActivity.class));
                break;
            case R.id.about_us_rl://关于我们
                Intent intent = new Intent(this.context, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void clearCacheFiles() {
        String n = MyApplication.getInstance().cachePath;
        // The true argument becomes deleteRootDir in doInBackground. Subfolders are deleted once
        // emptied, but the cache folder itself is never deleted, because only its children are
        // passed to delete().
        DeleteCacheTask task = new DeleteCacheTask(n);
        task.execute(true);
    }

    /**
     * Deletes files under one folder while a horizontal progress dialog is shown. Only files are
     * counted, not directories, so the result can be compared with FileUtil.getFileCount.
     */
    private class DeleteCacheTask extends AsyncTask<Boolean, String, Integer> {

        /**
         * 要删除的目录
         */
        private File targetDir;
        /**
         * 进度对话框
         */
        private ProgressDialog progressDialog;
        /**
         * 要删除的文件夹中的总文件数
         */
        private int maxProgress = 0;
        /**
         * 是否取消了删除操作
         */
        private boolean cancelled = false;

        /**
         * 记录进度更新的时候，记录上次进度更新的时间
         */
        private long lastPublishTime = 0;

        /**
         * Only stores the folder. Files are counted later in onPreExecute, on the UI thread,
         * before any deletion starts.
         */
        public DeleteCacheTask(String targetDir) {
            this.targetDir = new File(targetDir);
        }

        @Override
        protected void onPreExecute() {
            //统计总文件数目
            maxProgress = FileUtil.getFileCount(targetDir);
            // The dialog cannot be dismissed by back or outside taps. The negative button is the
            // only way to stop the task early.
            progressDialog = new ProgressDialog(SettingActivity.this.context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.deleteing));
            // The bar's maximum is the file count, so onProgressUpdate can pass the running
            // deleted count straight in as the progress value.
            progressDialog.setMax(maxProgress);
            progressDialog.setProgress(0);
            // Sets a flag only. The background loop reads it before each item, so deletion stops
            // between files and leaves any files not yet reached in place.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled = true;
                }
            });
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            // An empty folder skips the walk. onPostExecute then compares 0 with 0 and still shows
            // the completion toast if the user did not cancel.
            if (maxProgress == 0) {
                return 0;
            }

            // The running count starts at 0 and is passed down and returned through each level of
            // recursion, because Java passes ints by value.
            boolean deleteRootDir = params[0];
            int deletedCount = 0;
            return deleteFilesRecursively(targetDir, true, deleteRootDir, deletedCount);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Index 0 carries the file path, which is not used here. Index 1 is the running
            // deleted count as a string.
            int deletedCount = Integer.parseInt(values[1]);
            progressDialog.setProgress(deletedCount);
        }

        @Override
        protected void onPostExecute(Integer deletedCount) {
            super.onPostExecute(deletedCount);
            progressDialog.dismiss();
            // The toast appears only when the walk was not cancelled and reached the counted
            // total. For example, with maxProgress 10, a run that returns 10 shows it, and a run
            // cancelled at 4 does not.
            if (!cancelled && deletedCount == maxProgress) {
                ToastUtil.showToast(SettingActivity.this.context, R.string.clear_completed);
            }
            // Measured again after deletion, so the label shows what is left, including after a
            // cancel.
            long size = FileUtil.getFolderSize(targetDir);
            cacheSizeView.setText(FileUtil.formatSize(size));
        }

        /**
         * 递归删除文件夹中的所有文件
         *
         * @param targetDir      要删除文件的目标的目录
         * @param recursive      顶层调用时为true
         * @param deleteRootDir  是否在清空子目录后删除该子目录
         * @param deletedCount   已经删除的文件数量
         * @return 已删除的文件数量
         */
        private int deleteFilesRecursively(File targetDir, boolean recursive, boolean deleteRootDir, int deletedCount) {
            // A missing path or a plain file contributes 0. A caller then keeps 0 as its count, so
            // the guard only makes sense at the top level or for folders that still exist.
            if (targetDir == null || !targetDir.exists() || !targetDir.isDirectory()) {
                return 0;
            }
            File[] fileArray = targetDir.listFiles();
            // Each file adds one to the count. Each subfolder's result replaces the running count,
            // because the count is passed into the recursive call and returned with that
            // subfolder's files added.
            for (File item : fileArray) {
                //进行是否Cancel判断
                if (cancelled) {
                    break;
                }
                if (item.isFile()) {
                    //如果是文件直接删除
                    item.delete();
                    deletedCount++;
                    long now = System.currentTimeMillis();
                    // lastPublishTime is shared across all recursion levels, so at most one update
                    // goes out per 200 ms. The last files may be deleted without any update
                    // reaching the bar before the dialog closes.
                    if (now - lastPublishTime > 200) {
                        //防止发送过于频繁
                        lastPublishTime = now;
                        publishProgress(item.getAbsolutePath(), String.valueOf(deletedCount));
                    }
                } else {
                    //递归删除子目录
                    deletedCount = deleteFilesRecursively(item, false, deleteRootDir, deletedCount);
                    // Runs after the recursive call has emptied the subfolder, so the delete acts
                    // on a folder whose files are already gone.
                    if (deleteRootDir) {
                        item.delete();
                    }
                }
            }
            // Returns the total including this folder's subfolders, which doInBackground hands on
            // to onPostExecute.
            return deletedCount;
        }
    }

    /**
     * Sends the access token with type 1 to settingUrl. Both callbacks are empty, so the response
     * changes nothing on this screen.
     */
    private void sendSettingRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(1));
        HttpClient.get().url(coreManager.getConfig().settingUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void clearChatHistory() {
        // This loading indicator is dismissed only in onChatDataDeleted, after every friend has
        // been processed.
        LoadingHelper.showLoading(this);
        ThreadUtil.runAsync(this, task -> deleteAllChatData(task));
    }

    /**
     * Loads every friend of the current user, then clears that friend's message state in FriendDao
     * and deletes the stored messages in MessageDao. Friends are handled one at a time in list
     * order.
     */
    private void deleteAllChatData(ThreadUtil.AsyncSearchCallback<SettingActivity> arg) throws Exception {
        List<Friend> mFriendList = FriendDao.getInstance().getAllFriends(userId);
        for (int i = 0; i < mFriendList.size(); i++) {
            //删除该用户的聊天记录
            FriendDao.getInstance().clearFriendMessage(userId, mFriendList.get(i).getUserId());
            MessageDao.getInstance().deleteMessages(userId, mFriendList.get(i).getUserId());
        }
        // The database work runs off the main thread, so the UI follow-up is posted back before it
        // touches views or shows a toast.
        SettingActivity.this.runOnUiThread(() -> {
            onChatDataDeleted();
        });
    }

    private void onChatDataDeleted() {
        LoadingHelper.dismissLoading();
        // Sends broadcasts so that other screens reload their message lists and unread counts
        // after the deletion.
        BroadcastHelper.broadcastMsgRefresh(SettingActivity.this);
        BroadcastHelper.broadcastUnreadChanged(this);
        ToastUtil.showToast(SettingActivity.this, getString(R.string.delete_success));
    }

    /**
     * dialog是否想要退出登录
     */
    private void confirmLogout() {
        // Nothing changes unless the user confirms. Cancel does nothing.
        SelectionFrame dialog = new SelectionFrame(this);
        dialog.setData(null, getString(R.string.sure_exit_account_new), new SelectionFrame.SelectionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Runs first, so the phone number and access token are read from coreManager while
                // building the request, before logout is called. The request's result is not
                // waited for.
                requestLogoutDevice();
                AccountDataManager.getInstance(SettingActivity.this.context).clear();
                // Set before coreManager.logout() and the session clear, then the login screen
                // replaces this one and this activity finishes.
                MyApplication.getInstance().userStatus = 1;
                SettingActivity.this.coreManager.logout();
                SessionHelper.clearSession(SettingActivity.this.context);
                LoginActivity.start((Context) SettingActivity.this);
                SettingActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Success and failure are both ignored, so logout continues even when this request fails. The
     * phone number goes through CryptoUtil.encrypt before sending.
     */
    private void requestLogoutDevice() {
        // The area code and device key are fixed values, not read from the user's profile.
        HashMap<String, String> param = new HashMap<>();
        param.put("telephone", CryptoUtil.encrypt(coreManager.getSelf().getTelephone()));
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("areaCode", String.valueOf(86));
        param.put("deviceKey", "android");
        HttpClient.get().url(coreManager.getConfig().logoutDeviceUrl).params(param).build().execute(new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * 广播接收
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action, or with an action not listed here, are ignored.
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                // Finishes this screen. The same action is registered in onCreate, so this screen
                // closes while the broadcast arrives during its lifetime.
                if (action.equals("com.lst.chat.postbitSEND_MULTI_NOTIFY")) {
                    SettingActivity.this.finish();
                } else if (action.equals("com.lst.chat.postbitNO_EXECUTABLE_INTENT")) {
                    LoadingHelper.showTip(SettingActivity.this, getString(R.string.no_executable_intent));
                }
            }
        }
    }
}
