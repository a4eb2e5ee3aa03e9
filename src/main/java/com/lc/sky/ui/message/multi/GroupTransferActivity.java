/*
 * Lets the owner pick one other member and transfer the room to them. onCreate lists every stored
 * member except the current user in single-choice mode and keeps members and the shown names in
 * the same order. onViewClicked reads the checked position and posts ROOM_TRANSFER with that
 * member's id. On success it updates both roles locally, posts Range(10000, 0) and closes.
 */
package com.lc.sky.ui.message.multi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.EmptyDataLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * The owner picks another member and hands the group over (btn_confirm).
 */
public class GroupTransferActivity extends BaseActivity {
    Button btnConfirm;
    EditText etSearch;
    ListView lvGroupMembers;
    TextView textDialog;
    SideBar mSideBar;
    EmptyDataLayout emptyDataLayout;

    private String roomId;
    /**
     * The candidates in list order, never including the current user, so a checked position
     * indexes straight into this list.
     */
    private final List<RoomMember> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_transfer);
        getSupportActionBar().hide();
        roomId = getIntent().getStringExtra("roomId");
        List<String> names = new ArrayList<>();
        for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(roomId)) {
            // Leaving out the current user means the role swap below never targets the same row
            // twice.
            if (!member.getUserId().equals(coreManager.getSelf().getUserId())) {
                members.add(member);
                names.add(GroupMoreFeaturesActivity.name(member));
            }
        }
        lvGroupMembers.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvGroupMembers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        emptyDataLayout.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onViewClicked(View view) {
        // With nothing checked the position is INVALID_POSITION, and only a hint is shown.
        int position = lvGroupMembers.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            ToastUtil.showToast(this, R.string.tip_select_transfer_member);
            return;
        }
        String toUserId = members.get(position).getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("toUserId", toUserId);
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_TRANSFER).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(GroupTransferActivity.this, result)) {
                    // The local rows change only after the server agrees: the current user gets
                    // role 3 and the chosen member role 1, so the stored roles match the server's.
                    RoomMemberDao.getInstance().updateRoomMemberRole(roomId, coreManager.getSelf().getUserId(), 3);
                    RoomMemberDao.getInstance().updateRoomMemberRole(roomId, toUserId, 1);
                    ToastUtil.showToast(GroupTransferActivity.this, R.string.transfer_success);
                    // Posted after both roles are saved, so a subscriber that reads them sees the
                    // new ones.
                    EventBus.getDefault().post(new Range(10000, 0));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure nothing local changes and the screen stays open for another
                // try.
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(GroupTransferActivity.this);
            }
        });
    }
}
