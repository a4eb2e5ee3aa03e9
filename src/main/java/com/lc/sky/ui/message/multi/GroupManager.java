/*
 * Shows the room's on/off settings and saves each change the moment it is made. The ten switches,
 * the GROUP_STATUS_LIST extra and FIELDS are matched by position. Switch i starts from status[i];
 * when flipped, update sends FIELDS[i] as 1 or 0 to ROOM_UPDATE and, on success, posts Range(i,
 * value) on EventBus. onViewClicked opens the matching management screen and always passes this
 * roomId.
 */
package com.lc.sky.ui.message.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.groupchat.CreateGroupActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.SwitchButton;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * The owner's group settings: one switch per GROUP_STATUS_LIST flag, each saved on the server and
 * posted as Range(index, value) to the open info screen; rows to transfer the group, set admins,
 * invisible members and guardians, copy the group and set member remarks.
 */
public class GroupManager extends BaseActivity {
    /** The server's field names, in GROUP_STATUS_LIST order. */
    private static final String[] FIELDS = {"showRead", "isLook", "isNeedVerify", "showMember", "allowSendCard",
            "allowInviteFriend", "allowUploadFile", "allowConference", "allowSpeakCourse", "isAttritionNotice"};
    RelativeLayout rlLook;
    TextView tvLookSummer;
    SwitchButton sbLook;
    SwitchButton sbRead;
    SwitchButton sbVerify;
    SwitchButton sbAllowInvite;
    SwitchButton sbShowMember;
    SwitchButton sbAllowChat;
    SwitchButton sbAllowUpload;
    SwitchButton sbAllowConference;
    SwitchButton sbAllowSendCourse;
    SwitchButton sbNotify;

    /**
     * Set once from the extra and sent with every update and with every screen opened from here.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        getSupportActionBar().hide();
        roomId = getIntent().getStringExtra("roomId");
        int[] status = getIntent().getIntArrayExtra("GROUP_STATUS_LIST");
        // This order ties each switch to its FIELDS name and its status entry; reordering either
        // side makes a switch write another field.
        SwitchButton[] switches = {sbRead, sbLook, sbVerify, sbShowMember, sbAllowChat, sbAllowInvite,
                sbAllowUpload, sbAllowConference, sbAllowSendCourse, sbNotify};
        for (int i = 0; i < switches.length; i++) {
            final int index = i;
            // A missing status array leaves every switch off, and a present one needs at least ten
            // entries. The state is set before the listener is attached, so filling in the screen
            // sends no updates.
            switches[i].setChecked(status != null && status[i] == 1);
            switches[i].setOnCheckedChangeListener((button, checked) -> update(index, button, checked));
        }
    }

    private void update(int index, SwitchButton button, boolean checked) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // Only the one changed field goes in the request; turning off the third switch, for
        // example, sends isNeedVerify=0.
        params.put(FIELDS[index], checked ? "1" : "0");
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(GroupManager.this, result)) {
                    // Posted only after the server accepts the change. On failure the switch stays
                    // where the user moved it and only a network toast is shown.
                    EventBus.getDefault().post(new Range(index, checked ? 1 : 0));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(GroupManager.this);
            }
        });
    }

    public void onViewClicked(View view) {
        Intent intent = null;
        if (view.getId() == R.id.rl_transfer_group) {
            intent = new Intent(this, GroupTransferActivity.class);
        } else if (view.getId() == R.id.rl_set_manager) {
            intent = new Intent(this, SetManagerActivity.class);
        } else if (view.getId() == R.id.rl_set_invisible) {
            // SetManagerActivity serves three rows, and only the role extra tells them apart:
            // none, 4 or 5.
            intent = new Intent(this, SetManagerActivity.class).putExtra("role", 4);
        } else if (view.getId() == R.id.rl_set_guardian) {
            intent = new Intent(this, SetManagerActivity.class).putExtra("role", 5);
        } else if (view.getId() == R.id.rl_copy) {
            // a new group of the same name with the other members, made the way CreateGroupActivity makes one
            ArrayList<String> userIds = new ArrayList<>();
            // Every stored member except the current user goes to the new group; the name comes
            // from this screen's own copy_name extra.
            for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(roomId)) {
                if (!member.getUserId().equals(coreManager.getSelf().getUserId())) {
                    userIds.add(member.getUserId());
                }
            }
            intent = new Intent(this, CreateGroupActivity.class).putExtra("copy_name", getIntent().getStringExtra("copy_name"))
                    .putStringArrayListExtra("selectPositions", userIds);
        } else if (view.getId() == R.id.rl_set_remarks) {
            intent = new Intent(this, GroupMoreFeaturesActivity.class).putExtra("isSetRemark", true);
        }
        // An unknown view opens nothing.
        if (intent != null) {
            startActivity(intent.putExtra("roomId", roomId));
        }
    }
}
