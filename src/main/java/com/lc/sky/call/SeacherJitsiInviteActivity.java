package com.lc.sky.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a member of the group (extra "roomId": its jid) by name; the one tapped goes back as
 * "member" with result 300.
 */
public class SeacherJitsiInviteActivity extends BaseActivity {
    private final List<RoomMember> found = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Friend room = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), getIntent().getStringExtra("roomId"));
        List<RoomMember> members = room == null ? new ArrayList<>() : RoomMemberDao.getInstance().getRoomMembers(room.getRoomId());
        EditText searchEdit = new EditText(this);
        searchEdit.setHint(R.string.search);
        ListView list = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                found.clear();
                adapter.clear();
                String key = s.toString().trim();
                for (RoomMember member : members) {
                    if (!key.isEmpty() && member.getUserName() != null && member.getUserName().contains(key)) {
                        found.add(member);
                        adapter.add(member.getUserName());
                    }
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(300, new Intent().putExtra("member", found.get(position)));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(searchEdit);
        root.addView(list);
        setContentView(root);
    }
}
