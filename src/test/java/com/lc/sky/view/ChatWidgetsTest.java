/*
 * Checks three chat widgets inside a plain host activity. A clickable nickname span opens the
 * user's profile, and a label list row shows the label name. The call user dialog formats talk
 * length as hours, minutes and seconds.
 */
package com.lc.sky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.adapter.LabelAdapter;
import com.lc.sky.adapter.NickNameSpan;
import com.lc.sky.bean.Label;
import com.lc.sky.call.talk.model.CallUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatWidgetsTest extends AppTestSupport {
    @Test
    public void nickNameOpensTheProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Appends a nickname span "bob" for user 10101; the first span found in the text is the
        // one clicked.
        NickNameSpan.appendNickName(activity, text, "bob", "10101");
        text.getSpans(0, text.length(), NickNameSpan.class)[0].onClick(new TextView(activity));
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The click starts BasicInfoActivity. The user id is looked for anywhere in the extras, so
        // no key name is checked.
        assertEquals("com.lc.sky.ui.other.BasicInfoActivity", profile.getComponent().getClassName());
        assertTrue(profile.getExtras().toString().contains("10101"));
    }

    @Test
    public void labelRowsShowTheirName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Label chosen = new Label();
        chosen.setGroupName("family");
        LabelAdapter adapter = new LabelAdapter(activity, List.of(chosen));
        // A FrameLayout serves as the parent, and view type 0 is passed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        TextView name = holder.itemView.findViewById(R.id.set_label_tv);
        assertEquals("family", name.getText().toString());
        // A freshly bound label row is not selected.
        assertFalse(name.isSelected());
    }

    @Test
    public void callUserCardShowsTimes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallUserInfo user = new CallUserInfo();
        user.name = "bob";
        user.userId = "10101";
        // A talkLength of 3725 seconds is 3600 + 120 + 5, that is 1 hour, 2 minutes and 5 seconds,
        // shown as "01:02:05".
        user.talkLength = 3725;
        TalkUserDialog dialog = TalkUserDialog.createAndShow(activity, user);
        assertEquals("01:02:05", ((TextView) dialog.findViewById(R.id.tvTalkLength)).getText().toString());
        // No last request is set on this user, so that line stays empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tvLastRequest)).getText().toString());
    }
}
