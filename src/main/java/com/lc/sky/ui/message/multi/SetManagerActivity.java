/*
 * Reads a room's members from the local database, leaves out those with role 1, and sorts the rest
 * by first letter for a list with a letter side bar. A tap on a member sends ROOM_SET_ADMIN either
 * to give the page's role or to set role 3. After the server accepts, it updates the database row,
 * the in-memory member and the list, and then posts a Range event on EventBus. The page's role
 * comes from the "role" extra and defaults to 2.
 */
package com.lc.sky.ui.message.multi;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.me.member.RoomMemberAdapter;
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
 * The members by letter with their role badges (RoomMemberAdapter); the owner's tap sets or unsets an admin,
 * or the role of the "role" extra (4 invisible, 5 guardian).
 */
public class SetManagerActivity extends BaseActivity {
    TitleBarLayout titleBarLayout;
    EditText etSearch;
    ListView lvGroupMembers;
    TextView textDialog;
    SideBar mSideBar;
    EmptyDataLayout emptyDataLayout;

    private String roomId;
    private int role;
    private final List<RoomMember> members = new ArrayList<>();
    private RoomMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_manager);
        getSupportActionBar().hide();
        roomId = getIntent().getStringExtra("roomId");
        // The title is changed only for roles other than 2. With role 4 or 5 the matching string
        // is shown, and any other role uses the guardian title.
        role = getIntent().getIntExtra("role", 2);
        if (role != 2) {
            titleBarLayout.setTitle(getString(role == 4 ? R.string.set_invisible : R.string.set_guardian));
        }
        for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(roomId)) {
            // Members with role 1 are never listed, so their role can't be changed from this page.
            if (member.getRole() != 1) {
                members.add(member);
            }
        }
        Map<String, Integer> existMap = new HashMap<>();
        // FriendSortUtil sorts by the name from GroupMoreFeaturesActivity::name and records in
        // existMap which letters occur. The side bar later uses existMap to show only those
        // letters.
        List<BaseSortModel<RoomMember>> models = FriendSortUtil.sort(members, existMap, GroupMoreFeaturesActivity::name);
        // members is rebuilt in sorted order so that members.get(position) is the same member as
        // row position in the adapter built from models.
        members.clear();
        for (BaseSortModel<RoomMember> model : models) {
            members.add(model.getBean());
        }
        adapter = new RoomMemberAdapter(this, models, new HashMap<>());
        lvGroupMembers.setAdapter(adapter);
        mSideBar.setExistMap(existMap);
        // set is true when the member lacks the page's role. On the role-4 page, a member with
        // role 3 gets 4 and a member with role 4 goes back to 3. A member with role 2 tapped here
        // is given 4.
        lvGroupMembers.setOnItemClickListener((parent, view, position, id) -> setManager(position, members.get(position).getRole() != role));
        // The empty view is chosen once, after the filter, so a room holding only a role-1 member
        // shows as empty.
        emptyDataLayout.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setManager(int position, boolean set) {
        RoomMember member = members.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("touserId", member.getUserId());
        // The same value goes to the server, the database and the member object: the page's role
        // when setting, and 3 when unsetting.
        params.put("type", String.valueOf(set ? role : 3));
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_SET_ADMIN).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(SetManagerActivity.this, result)) {
                    // Local state changes only after the server accepts, so a refused or failed
                    // request leaves the list as it was.
                    RoomMemberDao.getInstance().updateRoomMemberRole(roomId, member.getUserId(), set ? role : 3);
                    member.setRole(set ? role : 3);
                    adapter.notifyDataSetChanged();
                    // The Range event goes to EventBus subscribers elsewhere so that they can
                    // update after the role change.
                    EventBus.getDefault().post(new Range(10002, 0));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(SetManagerActivity.this);
            }
        });
    }
}
