/*
 * Checks the row views RoomMemberAdapter builds for a group's member list. Each row comes from a
 * BaseSortModel wrapper, whose first letter decides the section header, and from the member's role
 * and names. The adapter also takes a map from user id to a replacement name. The test renders
 * three rows and checks header visibility, the name shown and the role badge.
 */
package com.lc.sky.ui.me.member;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.sortlist.BaseSortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomMemberAdapterTest extends AppTestSupport {

    /**
     * Builds one row model with the letter set directly rather than taken from the name, so the
     * test controls how sections group.
     */
    private static BaseSortModel<RoomMember> member(String id, String name, String card, int role, String letter) {
        RoomMember m = new RoomMember();
        m.setUserId(id);
        m.setUserName(name);
        m.setCardName(card);
        m.setRole(role);
        BaseSortModel<RoomMember> model = new BaseSortModel<>();
        model.setBean(m);
        model.setFirstLetter(letter);
        return model;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowLetterHeadersNamesAndRoleBadges() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<BaseSortModel<RoomMember>> models = new ArrayList<>();
        models.add(member("1", "ann", "Boss Ann", 1, "A"));
        models.add(member("2", "andy", "andy", 2, "A"));
        models.add(member("3", "bob", "bob", 3, "B"));
        // The map gives user 3 the name Bobby, which the row shows in place of the card name bob.
        RoomMemberAdapter adapter = new RoomMemberAdapter(host, new ArrayList<>(), Collections.singletonMap("3", "Bobby"));
        adapter.setModels(models);
        FrameLayout parent = new FrameLayout(host);

        // Row 0 opens section A, so its header shows; role 1 carries the owner badge and the card
        // name Boss Ann is the name shown.
        View owner = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, owner.findViewById(R.id.catagory_title).getVisibility());
        assertEquals("Boss Ann", text(owner, R.id.set_manager_tv));
        assertEquals(host.getString(R.string.group_owner), text(owner, R.id.roles));

        // Row 1 has the same letter A as row 0, so no header; role 2 carries the manager badge.
        View manager = adapter.getView(1, null, parent);
        assertEquals(View.GONE, manager.findViewById(R.id.catagory_title).getVisibility());
        assertEquals(host.getString(R.string.group_manager), text(manager, R.id.roles));

        // Passing the manager row back as convertView checks that a reused view gets its header
        // shown again, because letter B differs from A, and its badge hidden for role 3.
        View plain = adapter.getView(2, manager, parent);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.catagory_title).getVisibility());
        assertEquals("Bobby", text(plain, R.id.set_manager_tv));
        assertEquals(View.GONE, plain.findViewById(R.id.roles).getVisibility());
    }
}
