/*
 * Lists a room's members from RoomMemberDao, filtered by a search box, and acts on the tapped one
 * according to the boolean extras the screen was opened with: remove the member, edit its remark,
 * mute it for a chosen time, or open its profile. show rebuilds shown and the adapter's names
 * together, so a list position is also an index into shown. Removal and muting are server calls.
 * After a removal the local row is deleted, a Range is posted on EventBus and the list is redrawn
 * with the current search text.
 */
package com.lc.sky.ui.message.multi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.BannedDialog;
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
 * A room's members as this device stored them, searchable. By the extra RoomInfoActivity sends, a
 * tap removes the member (isDelete), sets the member's remark (isSetRemark) or opens the profile.
 */
public class GroupMoreFeaturesActivity extends BaseActivity {
    TitleBarLayout tbTitleBarLayout;
    EditText etSearch;
    ListView mListView;
    SideBar sideBar;
    TextView mTextDialog;
    EmptyDataLayout emptyDataLayout;

    private String roomId;
    /**
     * The members now listed, in the same order as the adapter's names.
     */
    private final List<RoomMember> shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_more_features);
        getSupportActionBar().hide();
        roomId = getIntent().getStringExtra("roomId");
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every keystroke reloads the members from the database and filters them again.
                show(s.toString().trim());
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> onMember(shown.get(position)));
        // An empty key matches every member, so the full list is shown first.
        show("");
    }

    private void show(String key) {
        shown.clear();
        List<String> names = new ArrayList<>();
        for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(roomId)) {
            // A case-sensitive substring match on the shown name.
            if (name(member).contains(key)) {
                shown.add(member);
                names.add(name(member));
            }
        }
        // Sets a new adapter on each call rather than updating the old one.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        emptyDataLayout.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static String name(RoomMember member) {
        // A non-null card name, even an empty one, takes precedence over the user name.
        return member.getCardName() != null ? member.getCardName() : member.getUserName();
    }

    private void onMember(RoomMember member) {
        // The extras are checked in this order, so if more than one is set the first one wins;
        // with none set, the profile opens.
        if (getIntent().getBooleanExtra("isDelete", false)) {
            remove(member);
        } else if (getIntent().getBooleanExtra("isSetRemark", false)) {
            ModifyGroupInfoActivity.start(this, coreManager.getSelf().getUserId(), member.getUserId(), roomId,
                    name(member), "", ModifyGroupInfoActivity.TYPE_MEMBER_AVATAR);
        } else if (getIntent().getBooleanExtra("isBanned", false)) {
            // The seconds in a day, 86400. The choices below are 30 minutes, 1 hour, and 1, 3, 7
            // or 15 days.
            long day = 24 * 60 * 60;
            new BannedDialog(this, false, new BannedDialog.BannedCallback() {
                public void onNoGag() { ban(member, 0); }
                // This choice makes no request.
                public void onAtUser() { }
                public void onOneGag() { ban(member, 30 * 60); }
                public void onTwoGag() { ban(member, 60 * 60); }
                public void onThreeGag() { ban(member, day); }
                public void onFourGag() { ban(member, 3 * day); }
                public void onFiveGag() { ban(member, 7 * day); }
                public void onSixGag() { ban(member, 15 * day); }
            }).show();
        } else {
            BasicInfoActivity.start(this, member.getUserId(), 3);
        }
    }

    /**
     * Mutes the member for the given seconds from now (0 lifts it): ROOM_MEMBER_UPDATE with talkTime.
     */
    private void ban(RoomMember member, long seconds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", member.getUserId());
        // talkTime is an absolute end time in epoch seconds: with now at 1000000 s, a 30-minute
        // mute sends 1001800. Zero is sent as is and lifts the mute.
        params.put("talkTime", String.valueOf(seconds == 0 ? 0 : System.currentTimeMillis() / 1000 + seconds));
        HttpClient.post().url(coreManager.getConfig().ROOM_MEMBER_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (Result.checkSuccess(GroupMoreFeaturesActivity.this, result)) {
                    // The toast depends on whether the mute was lifted.
                    ToastUtil.showToast(GroupMoreFeaturesActivity.this, seconds == 0 ? R.string.canle_banned_succ : R.string.banned_succ);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(GroupMoreFeaturesActivity.this);
            }
        });
    }

    private void remove(RoomMember member) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", member.getUserId());
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_MEMBER_DELETE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                if (Result.checkSuccess(GroupMoreFeaturesActivity.this, result)) {
                    // The local row is deleted only after the server confirms, so a failed call
                    // leaves the list unchanged.
                    RoomMemberDao.getInstance().deleteRoomMember(roomId, member.getUserId());
                    // The removed user's id is posted as an int under code 10001, so it must parse
                    // as an integer or this line throws.
                    EventBus.getDefault().post(new Range(10001, Integer.parseInt(member.getUserId())));
                    // Redrawing with the current search text keeps the user's filter.
                    show(etSearch.getText().toString().trim());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(GroupMoreFeaturesActivity.this);
            }
        });
    }
}
