/*
 * Lets the user edit one of four things, chosen by the type extra: the room name, the room
 * description, their own nickname in the room, or another member's nickname. initViews shows the
 * name row or the description box for that type, and the save button validates the input and calls
 * the matching server endpoint. On success it updates the local DAOs, XMPP state and EventBus
 * listeners, then closes the screen. A room rename with defaultGroupAvatar 1 also draws a letter
 * avatar and uploads it. It then sends a notice to the room and finishes only after the upload
 * succeeds.
 */
package com.lc.sky.ui.message.multi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.AvatarGenerator;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.FileUtil;
import com.lc.sky.util.StringWidthUtil;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ClearEditText;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import cz.msebera.android.httpclient.Header;

public class ModifyGroupInfoActivity extends BaseActivity {
    /**
     * These four values select both the layout branch in initViews and the save action in
     * onViewClicked; any other value matches neither.
     */
    public static final int TYPE_ROOM_NAME = 1;
    public static final int TYPE_ROOM_DESC = 2;
    public static final int TYPE_MEMBER_NAME = 3;
    public static final int TYPE_MEMBER_AVATAR = 4;
    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout tbTitleBarLayout;
    @BindView(R.id.cet_modify_name)
    ClearEditText cetModifyGroupName;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_modify_name)
    LinearLayout llModifyName;
    @BindView(R.id.avatar_img)
    RoundedImageView avatarImg;
    @BindView(R.id.rl_modify_describe)
    RelativeLayout rlModifyDescribe;
    @BindView(R.id.et_modify_describe)
    EditText edModifyDescribe;
    @BindView(R.id.tv_characters)
    TextView tvCharacters;

    /**
     * Defaults to -1 when the extra is absent, which matches no constant, so no section is set up
     * and save does nothing.
     */
    private int type; // 标志
    /**
     * In the member types this holds the member's current nickname, which is shown for editing and
     * also handed to AvatarLoader.
     */
    private String roomName; // 房间名
    private String roomId; // 房间id
    /**
     * Its meaning depends on type. For the room and own-nickname types it is used as the room jid
     * (avatar upload, friend and message updates). For TYPE_MEMBER_AVATAR it is the member whose
     * nickname is changed.
     */
    private String userId; // 用户id
    private String loginUserId; // 登录用户id
    private String roomDes;
    /**
     * Only the value 1 makes a renamed room get a generated avatar; start leaves the extra unset,
     * so onCreate's fallback of 1 applies.
     */
    private int defaultGroupAvatar = 1;


    /**
     * Does not put defaultGroupAvatar, so a rename started here always regenerates the avatar.
     */
    public static void start(Context ctx,String mLoginUserId,String userId,String roomId, String roomName,String roomDes,int type) {
        Intent intent = new Intent(ctx, ModifyGroupInfoActivity.class);
        intent.putExtra("mLoginUserId",mLoginUserId);
        intent.putExtra("userId",userId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomDes",roomDes);
        intent.putExtra("type",type);
        ctx.startActivity(intent);
    }

    public static void startWithDefaultAvatar(Context ctx,String mLoginUserId,String userId,String roomId, String roomName,String roomDes,int type,int defaultGroupAvatar) {
        Intent intent = new Intent(ctx, ModifyGroupInfoActivity.class);
        intent.putExtra("mLoginUserId",mLoginUserId);
        intent.putExtra("userId",userId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomDes",roomDes);
        intent.putExtra("type",type);
        intent.putExtra("defaultGroupAvatar",defaultGroupAvatar);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group_name);
        getSupportActionBar().hide();

        if (getIntent() != null) {
            loginUserId = getIntent().getStringExtra("mLoginUserId");
            userId = getIntent().getStringExtra("userId");
            roomId = getIntent().getStringExtra("roomId");
            roomName = getIntent().getStringExtra("roomName");
            roomDes = getIntent().getStringExtra("roomDes");
            type = getIntent().getIntExtra("type", -1);
            defaultGroupAvatar = getIntent().getIntExtra("defaultGroupAvatar",1);
        }
        initViews();
    }

    private void initViews() {
        // Each branch sets the title and shows the name row or the description box; the cursor is
        // moved to the end of any preset text.
        if (TYPE_ROOM_NAME == type) {
            tbTitleBarLayout.setTitle(getString(R.string.update_roomname));
            llModifyName.setVisibility(View.VISIBLE);
            avatarImg.setVisibility(View.GONE);
            rlModifyDescribe.setVisibility(View.GONE);
            cetModifyGroupName.setText(roomName);
            if(!TextUtils.isEmpty(roomName)){
                cetModifyGroupName.setSelection(roomName.length());
            }
        } else if(TYPE_ROOM_DESC == type){
            tbTitleBarLayout.setTitle(getString(R.string.update_explain));
            // Only the edit field is hidden here, not llModifyName, and avatarImg keeps whatever
            // visibility the layout gives it.
            cetModifyGroupName.setVisibility(View.GONE);
            rlModifyDescribe.setVisibility(View.VISIBLE);
            edModifyDescribe.setText(roomDes);
            if(!TextUtils.isEmpty(roomDes)){
                edModifyDescribe.setSelection(roomDes.length());
                // The initial count uses the untrimmed length, while the watcher below counts
                // after trimming; for example " ab " shows 4 at first and 2 after the first edit.
                String length = roomDes.length() + "";
                tvCharacters.setText(length);
            }

        }else if(TYPE_MEMBER_NAME == type){
            tbTitleBarLayout.setTitle(getString(R.string.set_remark_for_room_member));
            llModifyName.setVisibility(View.VISIBLE);
            avatarImg.setVisibility(View.VISIBLE);
            // Own nickname: the avatar is loaded for the logged-in user, while the member branch
            // below loads it for userId.
            AvatarLoader.getInstance().displayAvatar(roomName, loginUserId ,avatarImg, true);
            cetModifyGroupName.setText(roomName);
            if(!TextUtils.isEmpty(roomName)){
                cetModifyGroupName.setSelection(roomName.length());
            }
            rlModifyDescribe.setVisibility(View.GONE);
        }else if(TYPE_MEMBER_AVATAR == type){
            tbTitleBarLayout.setTitle(getString(R.string.set_remark_for_room_member));
            llModifyName.setVisibility(View.VISIBLE);
            avatarImg.setVisibility(View.VISIBLE);
            AvatarLoader.getInstance().displayAvatar(roomName,userId,avatarImg,true);
            cetModifyGroupName.setText(roomName);
            if(!TextUtils.isEmpty(roomName)){
                cetModifyGroupName.setSelection(roomName.length());
            }
            rlModifyDescribe.setVisibility(View.GONE);
        }

        // The watcher is attached for every type, but only the description branch shows the box it
        // counts.
        edModifyDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty Editable shows "0" directly; otherwise the trimmed length is shown, so
                // trailing spaces do not count.
                if (s.length() > 0) {
                    int len = s.toString().trim().length(); // 去掉首尾空格后的长度
                    tvCharacters.setText(len + "");
                } else {
                    tvCharacters.setText("0");
                }
            }

        });
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        // Returns early when ClickUtil rejects the click as not normal, so no request is sent for
        // it.
        if (!ClickUtil.isNormalClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_save:
                // The name and description paths validate first and each sends only its own field;
                // the member paths require a non-empty trimmed nickname.
                if (TYPE_ROOM_NAME == type) {
                    String name = cetModifyGroupName.getText().toString().trim();
                    if (isNameValid(name)) {
                        submitUpdate(name, null);
                    }
                } else if (TYPE_ROOM_DESC == type) {
                    String describe = edModifyDescribe.getText().toString().trim();
                    if (isDescriptionValid(describe)) {
                        submitUpdate(null, describe);
                    }
                }else if(TYPE_MEMBER_NAME ==type){
                    String nickname = cetModifyGroupName.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)){
                        ToastUtil.showToast(this,getString(R.string.ent_nickname));
                        return;
                    }
                    updateOwnRoomNickname(nickname);
                }else if(TYPE_MEMBER_AVATAR ==type){
                    updateMemberRemark(roomName);
                }
                break;
        }
    }

    private boolean isNameValid(String name) {
        // An empty or unchanged name is rejected silently, with no toast, so an unchanged save
        // just does nothing.
        if (TextUtils.isEmpty(name) || name.equals(roomName)) {
            return false;
        }

        // 宽字符按两个字符计算
        int len = 0;
        // Wide characters count as 2 and others as 1. For example, 8 wide plus 4 narrow gives 20
        // and is accepted, while one more narrow character gives 21 and shows the too-long toast.
        for (int i = 0; i < name.length(); i++) {
            String temp = name.substring(i, i + 1);
            if (StringWidthUtil.isWideChar(temp)) {
                len += 2;
            } else {
                len += 1;
            }
        }
        if (len > 20) {
            ToastUtil.showToast(mContext, getString(R.string.tip_name_too_long));
            return false;
        }
        return true;
    }

    private boolean isDescriptionValid(String describe) {
        // Same rule as isNameValid with a limit of 100; for example, 50 wide characters give
        // exactly 100 and pass.
        if (TextUtils.isEmpty(describe) || describe.equals(roomDes)) {
            return false;
        }

        // 宽字符按两个字符计算
        int len = 0;
        for (int i = 0; i < describe.length(); i++) {
            String temp = describe.substring(i, i + 1);
            if (StringWidthUtil.isWideChar(temp)) {
                len += 2;
            } else {
                len += 1;
            }
        }
        if (len > 100) {
            ToastUtil.showToast(mContext, getString(R.string.tip_description_too_long));
            return false;
        }
        return true;
    }

    /**
     * The parameters hide the fields of the same names. Each caller passes exactly one non-null
     * value, and only non-empty values are put into the request, so the server receives either
     * roomName or desc.
     */
    private void submitUpdate(final String roomName, final String roomDes) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        if(!TextUtils.isEmpty(roomName)){
            params.put("roomName", roomName);
        }
        if(!TextUtils.isEmpty(roomDes)){
            params.put("desc", roomDes);
        }
        LoadingHelper.showLoading(this);
        HttpClient.getInstance().url(coreManager.getConfig().ROOM_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }

            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                // A result code of 1 is treated as success; any other code shows the server's
                // message and keeps the screen open.
                if (result.getResultCode() == 1) {
                    // 修改群名称
                    if(!TextUtils.isEmpty(roomName)){
                        FriendDao.getInstance().updateNickName(loginUserId,userId,roomName);
                        EventBus.getDefault().post(new Range(10011, -1,roomName));
                        // With a generated avatar the screen is not finished here. The toast below
                        // still shows, and uploadAvatar finishes once its upload returns
                        // successfully.
                        if (defaultGroupAvatar == 1){
                            createDefaultAvatar(roomName,roomId, userId); // 修改头像
                        } else {
                            Toast.makeText(ModifyGroupInfoActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                            finish();
                            // The return skips the shared toast below so it is not shown twice.
                            return;
                        }
                    }
                    Toast.makeText(ModifyGroupInfoActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                    // Only the description path finishes here; the rename-with-avatar path falls
                    // through to this point without finishing.
                    if(!TextUtils.isEmpty(roomDes)){
                        // 群详情更新
                        EventBus.getDefault().post(new Range(10012, -1,roomDes));
                        finish();
                    }
                } else {
                    Toast.makeText(ModifyGroupInfoActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 创建默认群组头像
     */
    public void createDefaultAvatar(String name, String fileKey, final String jid) {

        // name is non-empty here because isNameValid rejected empty input, so taking the first
        // character cannot fail.
        String firstName = name.substring(0,1);
        List<Object> firstWord = new ArrayList<>();
        firstWord.add(firstName);
        // Draws a 200dp square with the first character at text size 51 on the current theme
        // colour.
        Bitmap bitmap = AvatarGenerator.with(mContext)
                .setTextSize(51)
                .setItems(firstWord)
                .setTextColor(R.color.white)
                .setBackgroundColor(ThemeUtil.getInstance(mContext).getThemeColor())
                .setSize(DisplayUtil.dp2px(mContext, 200f), DisplayUtil.dp2px(mContext, 200f))
                .build();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setAntiAlias(true);
        // 生成默认头像文件
        String path = FileUtil.saveBitmap(this, bitmapDrawable.getBitmap(), fileKey);
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            uploadAvatar(name,file, jid);
        }
    }

    private void uploadAvatar(final String name,final File file, final String jid) {
        // A missing file returns before the loading dialog appears, so there is nothing to
        // dismiss.
        if (!file.exists()) {
            return;
        }

        LoadingHelper.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("jid", jid);
        try {
            // If the file cannot be read, the error is only logged and the request is still posted
            // with just the jid.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The first argument leaves the default SSL socket factory unchanged; 80 and 443 are the
        // HTTP and HTTPS ports.
        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
        httpClient.post(coreManager.getConfig().uploadRoomAvatarUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingHelper.dismissLoading();
                boolean success = false;
                // Success needs status 200 and a body that parses to a result code of 1; a parse
                // failure leaves result null and counts as failure.
                if (statusCode == 200) {
                    Result result = null;
                    try {
                        result = com.alibaba.fastjson.JSON.parseObject(new String(responseBody), Result.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    success = result != null && result.getResultCode() == 1;
                }
                if (success) {
                    // The temporary avatar file is deleted only after a confirmed upload, and the
                    // cached avatar for the jid is refreshed before the room is told.
                    FileUtil.deleteFile(file.getPath());
                    AvatarLoader.updateAvatar(jid);

                    sendAvatarChangedMessage(jid);

                    EventBus.getDefault().post(new Range(10011,-1,name));
                }
                // Finishes whether or not the server accepted the upload, as long as the HTTP call
                // itself completed.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport failure the screen stays open with the loading dialog dismissed.
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(mContext, R.string.upload_avatar_failed);
            }

        });
    }

    /**
     * Sends an empty-content message of type 1301 to the room so that other members are told of
     * the avatar change.
     */
    private void sendAvatarChangedMessage(String toUserId) {
        // 发一个信息，通知更新头像
        ChatMessage message = new ChatMessage();
        message.setType(1301);
        message.setFromUserId(coreManager.getSelf().getUserId());
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(toUserId);
        message.setContent("");
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());

        coreManager.sendRoomMessage(toUserId, message);
    }

    /**
     * 修改自己群昵称（等同修改备注）
     */
    private void updateOwnRoomNickname(final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", loginUserId);
        params.put("nickname", name);
        LoadingHelper.showLoading(this);
        HttpClient.getInstance().url(coreManager.getConfig().ROOM_MEMBER_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if(Result.checkSuccess(mContext,result)){
                    ToastUtil.showToast(mContext,R.string.update_success);
                    String currentLoginUserId = coreManager.getSelf().getUserId();
                    // Rewrites the sender name stored on the user's own past messages in this
                    // room, so old messages show the new nickname.
                    MessageDao.getInstance().updateFromUserName(currentLoginUserId, userId, currentLoginUserId, name);
                    FriendDao.getInstance().updateRoomMyNickName(userId, name);

                    XmppManager.getInstance().updateRoomNickName(userId, currentLoginUserId, name);

                    // Updates the friend record, the XMPP room nickname and event listeners in
                    // that order, and only after the server confirms the change.
                    EventBus.getDefault().post(new Range(10013,-1,name));
                    finish();
                }else{
                    ToastUtil.showToast(mContext,result.getResultMsg());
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
     * 修改群成员的备注
     */
    private void updateMemberRemark(String name) {
        // The nickname comes from the trimmed edit box; an empty value shows a toast and sends
        // nothing.
        final String nickname = cetModifyGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)){
            ToastUtil.showToast(this,getString(R.string.ent_nickname));
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("access_token",coreManager.getSelfStatus().accessToken);
        params.put("roomId",roomId);
        params.put("userId",userId);
        params.put("nickname",nickname);

        LoadingHelper.showLoading(this);

        HttpClient.getInstance().url(coreManager.getConfig().ROOM_MEMBER_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if(Result.checkSuccess(mContext,result)){
                    ToastUtil.showToast(mContext,R.string.modify_succ);
                    // 修改数据库与列表
                    RoomMemberDao.getInstance().updateMemberNickname(roomId,userId,nickname);
                    EventBus.getDefault().post(new Range(10003,0));
                    // Carries the member id and the new nickname together for listeners that
                    // update a single row.
                    EventBus.getDefault().post(new StringPair(userId,nickname));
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


}
