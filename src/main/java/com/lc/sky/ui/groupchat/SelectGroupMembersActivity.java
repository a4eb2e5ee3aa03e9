/*
 * Lets the user tick members of one group, read from the local database by the "roomId" extra,
 * with the current user left out. The search box filters the shown rows by name, while the picks
 * are held apart in a map keyed by user id, so they survive filtering. On every filter the list is
 * rebuilt and each row's tick is restored from that map. "Select all" ticks or unticks only the
 * rows currently shown, and confirm returns the picks or warns when there are none.
 */
package com.lc.sky.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks members of a group (extra roomId) other than me, searchable, with "select all"; tv_confirm
 * returns RESULT_OK with "ids" and "names", JSON arrays of the picked members.
 */
public class SelectGroupMembersActivity extends BaseActivity {
    TitleBarLayout tbTitleBarLayout;
    EditText etSearch;
    ListView lvContactList;
    TextView mTextDialog;
    SideBar mSideBar;
    LinearLayout llAll;
    ImageView ivAll;
    BLTextView tvConfirm;

    /**
     * Every member of the room except the current user, filled once in onCreate.
     */
    private final List<RoomMember> members = new ArrayList<>();
    /**
     * The rows now in the list, in the same order as the adapter's strings, so a list position
     * indexes this list.
     */
    private final List<RoomMember> shown = new ArrayList<>();
    /**
     * Picked user id to display name; insertion order keeps the two result arrays aligned, id i
     * belonging to name i.
     */
    private final Map<String, String> picked = new LinkedHashMap<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_members);
        getSupportActionBar().hide();
        String me = coreManager.getSelf().getUserId();
        for (RoomMember member : RoomMemberDao.getInstance().getRoomMembers(getIntent().getStringExtra("roomId"))) {
            // Drops the current user so they cannot pick themselves.
            if (!member.getUserId().equals(me)) {
                members.add(member);
            }
        }
        mSideBar.setTextView(mTextDialog);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        lvContactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvContactList.setAdapter(adapter);
        // The ListView has already toggled the row's check state when this runs, so isItemChecked
        // gives the new state to record.
        lvContactList.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position),
                lvContactList.isItemChecked(position)));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString().trim());
            }
        });
        // An empty key matches every name, so the screen opens with all members listed.
        show("");
    }

    /**
     * The group card name is used whenever it is set, even if empty; otherwise the user name.
     */
    private static String name(RoomMember member) {
        return member.getCardName() != null ? member.getCardName() : member.getUserName();
    }

    /**
     * Rebuilds both the shown list and the adapter from scratch; the match is a case-sensitive
     * substring test, so "an" matches "Dana" but not "ANNA".
     */
    private void show(String key) {
        shown.clear();
        adapter.clear();
        for (RoomMember member : members) {
            if (name(member).contains(key)) {
                shown.add(member);
                adapter.add(name(member));
            }
        }
        // Re-applies ticks after filtering, since the rebuilt rows start unchecked even for
        // members already picked.
        for (int i = 0; i < shown.size(); i++) {
            lvContactList.setItemChecked(i, picked.containsKey(shown.get(i).getUserId()));
        }
    }

    private void pick(RoomMember member, boolean pick) {
        if (pick) {
            // Picking the same member twice just overwrites the entry, so there are no duplicates.
            picked.put(member.getUserId(), name(member));
        } else {
            picked.remove(member.getUserId());
        }
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_all) {
            // The all-toggle flips from the icon's own selected state, not from the rows; with 10
            // members and a filter showing 3, only those 3 change.
            boolean all = !ivAll.isSelected();
            ivAll.setSelected(all);
            ivAll.setBackgroundResource(all ? R.mipmap.select_all_selelcted : R.mipmap.select_all_selects);
            for (int i = 0; i < shown.size(); i++) {
                lvContactList.setItemChecked(i, all);
                pick(shown.get(i), all);
            }
        } else if (picked.isEmpty()) {
            ToastUtil.showToast(this, R.string.tip_select_group_member);
        } else {
            // Ids and names go back as two JSON string arrays in pick order, e.g. ["u1","u2"] and
            // ["Ann","Bob"].
            setResult(RESULT_OK, new Intent().putExtra("ids", JSON.toJSONString(new ArrayList<>(picked.keySet())))
                    .putExtra("names", JSON.toJSONString(new ArrayList<>(picked.values()))));
            finish();
        }
    }
}
