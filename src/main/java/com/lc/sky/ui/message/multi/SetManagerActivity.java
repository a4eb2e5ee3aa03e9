package com.lc.sky.ui.message.multi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.lc.sky.view.TitleBarLayout;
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
 * The owner ticks the members who are admins; a tap sets or unsets one.
 */
public class SetManagerActivity extends BaseActivity {
    TitleBarLayout titleBarLayout;
    EditText etSearch;
    ListView lvGroupMembers;
    TextView textDialog;
    SideBar mSideBar;
    EmptyDataLayout emptyDataLayout;

    private String roomId;
    private final List<RoomMember> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_manager);
        getSupportActionBar().hide();
        roomId = getIntent().getStringExtra("roomId");
        List<String> names = new ArrayList<>();
        for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(roomId)) {
            if (member.getRole() != 1) {
                members.add(member);
                names.add(GroupMoreFeaturesActivity.name(member));
            }
        }
        lvGroupMembers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvGroupMembers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < members.size(); i++) {
            lvGroupMembers.setItemChecked(i, members.get(i).getRole() == 2);
        }
        lvGroupMembers.setOnItemClickListener((parent, view, position, id) -> setManager(position, lvGroupMembers.isItemChecked(position)));
        emptyDataLayout.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setManager(int position, boolean set) {
        RoomMember member = members.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("touserId", member.getUserId());
        params.put("type", set ? "2" : "3");
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_SET_ADMIN).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(SetManagerActivity.this, result)) {
                    RoomMemberDao.getInstance().updateRoomMemberRole(roomId, member.getUserId(), set ? 2 : 3);
                    EventBus.getDefault().post(new Range(10002, 0));
                } else {
                    lvGroupMembers.setItemChecked(position, !set);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                lvGroupMembers.setItemChecked(position, !set);
                ToastUtil.showNetError(SetManagerActivity.this);
            }
        });
    }
}
