/*
 * Lists the user's locally stored friends, minus the room's current members, lets them be checked
 * one by one or all at once, and sends the checked ids to the group. onCreate builds allModels
 * once, sorted, and filters it into shown as the search text changes. Each tap and each select-all
 * goes through check, which keeps the bean's flag and the checked list in step and refreshes both
 * adapters. confirm hands the picks to JoinGroupVerificationActivity when the room needs owner
 * approval and the user is not its creator; otherwise it posts them to addRoomMembersUrl and
 * finishes with RESULT_OK.
 */
package com.lc.sky.ui.message.multi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.HorizontalListView;
import com.noober.background.view.BLTextView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Invites friends who are not yet members into a group (extras roomId, roomJid, roomName, roomDes,
 * exist_ids: JSON array of the members, roomCreator). Where the owner must approve invitations,
 * a member other than the owner asks through JoinGroupVerificationActivity instead.
 */
public class AddContactsActivity extends BaseActivity {
    /**
     * Points at the open screen. onDestroy clears it only if it still points here, so an older
     * instance closing does not wipe a newer one.
     */
    public static AddContactsActivity instance;

    EditText etSearch;
    ListView mListView;
    TextView mTextDialog;
    SideBar mSideBar;
    HorizontalListView mHorizontalListView;
    LinearLayout llAll;
    ImageView ivAll;
    BLTextView tvConfirm;
    EmptyDataLayout emptyDataLayout;

    /**
     * Every candidate friend in sorted order; built once in onCreate and never changed.
     */
    private final List<BaseSortModel<Friend>> allModels = new ArrayList<>();
    /**
     * The subset of allModels whose name contains the search text; the main list's positions index
     * into it.
     */
    private final List<BaseSortModel<Friend>> shown = new ArrayList<>();
    /**
     * Picks in the order they were checked; it drives the horizontal avatar strip and is what
     * confirm sends.
     */
    private final List<Friend> checked = new ArrayList<>();
    private FriendAdapter adapter;
    private CheckedAdapter checkedAdapter;
    private String roomId;
    private String roomJid;
    private String roomCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        getSupportActionBar().hide();
        instance = this;
        roomId = getIntent().getStringExtra("roomId");
        roomJid = getIntent().getStringExtra("roomJid");
        roomCreator = getIntent().getStringExtra("roomCreator");
        String existIds = getIntent().getStringExtra("exist_ids");
        // exist_ids is a JSON array of user ids; without it no friend is left out.
        List<String> exist = existIds == null ? new ArrayList<>() : JSON.parseArray(existIds, String.class);
        List<Friend> friends = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId())) {
            if (!exist.contains(friend.getUserId())) {
                friends.add(friend);
            }
        }
        Map<String, Integer> existMap = new HashMap<>();
        // sort fills existMap while it orders the friends, and the side bar takes that map next.
        allModels.addAll(FriendSortUtil.sort(friends, existMap, Friend::getShowName));
        shown.addAll(allModels);
        mSideBar.setExistMap(existMap);
        mSideBar.setTextView(mTextDialog);
        emptyDataLayout.setVisibility(allModels.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new FriendAdapter();
        mListView.setAdapter(adapter);
        checkedAdapter = new CheckedAdapter();
        mHorizontalListView.setAdapter(checkedAdapter);
        // A tap flips the bean's own flag, so a pick survives the list being filtered and shown
        // again.
        mListView.setOnItemClickListener((parent, view, position, id) -> check(shown.get(position).getBean(),
                !shown.get(position).getBean().isCheck()));
        llAll.setOnClickListener(v -> {
            // The select-all icon's selected state is the toggle. Each click flips it and applies
            // the new value to every row now shown, which leaves friends hidden by the search
            // untouched.
            boolean all = !ivAll.isSelected();
            ivAll.setSelected(all);
            ivAll.setBackgroundResource(all ? R.mipmap.select_all_selelcted : R.mipmap.select_all_selects);
            for (BaseSortModel<Friend> model : shown) {
                check(model.getBean(), all);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.clear();
                for (BaseSortModel<Friend> model : allModels) {
                    // A plain, case-sensitive substring test on the display name; an empty or
                    // all-space search matches every friend.
                    if (model.getBean().getShowName().contains(s.toString().trim())) {
                        shown.add(model);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        tvConfirm.setOnClickListener(v -> confirm());
    }

    private void check(Friend friend, boolean check) {
        friend.setCheck(check);
        // Removing first means that checking a friend twice never adds it twice, and unchecking
        // needs no separate branch; a re-check moves the friend to the end of the strip.
        checked.remove(friend);
        if (check) {
            checked.add(friend);
        }
        adapter.notifyDataSetChanged();
        checkedAdapter.notifyDataSetChanged();
    }

    private void confirm() {
        // With nothing picked, only a hint is shown.
        if (checked.isEmpty()) {
            ToastUtil.showToast(this, R.string.select_friend);
            return;
        }
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Friend friend : checked) {
            ids.add(friend.getUserId());
            names.add(friend.getShowName());
        }
        String me = coreManager.getSelf().getUserId();
        // The approval flag is stored per room under a key ending in its jid and counts as off
        // when absent; the creator always bypasses it.
        if (SpUtils.getBoolean(this, "is_need_owner_allow_normal_invite_friend" + roomJid, false) && !me.equals(roomCreator)) {
            // Ids and names go as two JSON arrays in the same order, and the request is left to
            // the verification screen.
            JoinGroupVerificationActivity.startWithMembers(this, me, roomCreator, JSON.toJSONString(ids),
                    JSON.toJSONString(names), roomJid, "0");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // The ids travel as one JSON array string; two picks give, for example, ["100","200"].
        params.put("text", JSON.toJSONString(ids));
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().addRoomMembersUrl).params(params).build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // The loading dialog is closed first on both outcomes; only a success
                        // returns RESULT_OK to the caller.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            setResult(RESULT_OK);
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

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and only a new one is inflated, so every field is set again to
            // keep a reused row from showing another friend's check state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_friend, parent, false);
            }
            Friend friend = shown.get(position).getBean();
            convertView.findViewById(R.id.check_iv).setSelected(friend.isCheck());
            AvatarLoader.getInstance().displayAvatar(friend.getUserId(), (ImageView) convertView.findViewById(R.id.avatar_img));
            ((TextView) convertView.findViewById(R.id.nick_name_tv)).setText(friend.getShowName());
            return convertView;
        }
    }

    /**
     * The avatars of the friends checked so far.
     */
    private class CheckedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return checked.size();
        }

        @Override
        public Object getItem(int position) {
            return checked.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Always inflates a fresh view, so nothing from an earlier avatar carries over.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_instant_message_member_view, parent, false);
            AvatarLoader.getInstance().displayAvatar(checked.get(position).getUserId(), (ImageView) view.findViewById(R.id.avatar_img));
            ((TextView) view.findViewById(R.id.member_name)).setText(checked.get(position).getShowName());
            return view;
        }
    }
}
