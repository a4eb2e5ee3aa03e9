/*
 * Searches one chat's stored messages as the user types. Each change to the field calls search(),
 * which reloads the chat's messages through messages() and keeps those of type 1 whose content
 * holds the typed text. While the field is empty, the type buttons are shown instead of results.
 * onViewClicked opens SearchImageVideoContent or SearchDesignationContent for the same chat, and
 * both screens read it from the "userId" extra.
 */
package com.lc.sky.ui.message.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.view.ClearEditText;
import com.lc.sky.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored messages of one chat ("userId", a friend or a room jid) by text; the type
 * buttons list its pictures and videos, or its files, links, music and payments.
 */
public class SearchChatHistoryActivity extends BaseActivity {
    TitleBarLayout titleBarLayout;
    ClearEditText mSearchEdit;
    FrameLayout flContent;
    ListView mSearchListView;
    TextView tvEmpty;
    LinearLayout llSpecifyContent;
    TextView tvPayType;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat_history);
        getSupportActionBar().hide();
        // A missing "userId" extra gives null, and that null is passed on to every database query
        // and child screen.
        userId = getIntent().getStringExtra("userId");
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The query is trimmed on every edit, so spaces typed on their own keep the
                // empty-query view.
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        // The empty query toggles two panels: with no text the type buttons show and the results
        // panel hides, and the reverse when there is text.
        boolean searching = !key.isEmpty();
        llSpecifyContent.setVisibility(searching ? View.GONE : View.VISIBLE);
        flContent.setVisibility(searching ? View.VISIBLE : View.GONE);
        List<String> found = new ArrayList<>();
        if (searching) {
            // The messages are read again from the database on every keystroke, rather than
            // cached.
            for (ChatMessage message : messages(this, userId)) {
                // String.contains is case-sensitive. The key "hi" finds "say hi" but not "Hi
                // there". Messages with null content are skipped.
                if (message.getType() == 1 && message.getContent() != null && message.getContent().contains(key)) {
                    // Each row reads "sender: content", in the order messages() returns them.
                    found.add(message.getFromUserName() + ": " + message.getContent());
                }
            }
        }
        mSearchListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, found));
        // "No results" shows only for a non-empty query that matched nothing. An empty query hides
        // it even though the list is empty.
        tvEmpty.setVisibility(searching && found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The chat's stored messages, the newest first.
     */
    static List<ChatMessage> messages(BaseActivity activity, String userId) {
        // Passing Long.MAX_VALUE as the time bound leaves out no message for being too new, and
        // 10000 is the count passed along with it. SearchDesignationContent relies on this to list
        // a chat's files, links and so on.
        return MessageDao.getInstance().getMessagesBefore(CoreManager.getSelf(activity).getUserId(), userId, Long.MAX_VALUE, 10000);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // The image and video buttons lead to SearchImageVideoContent, and every other id leads to
        // SearchDesignationContent.
        Intent intent = new Intent(this, id == R.id.tv_image_type || id == R.id.tv_video_type
                ? SearchImageVideoContent.class : SearchDesignationContent.class);
        intent.putExtra("userId", userId);
        // The file button gives type 9, the link button 82 and the music button 3. Any other id
        // gives 28, including the image and video buttons, whose screen does not read "type".
        intent.putExtra("type", id == R.id.tv_file_type ? 9
                : id == R.id.tv_link_type ? 82 : id == R.id.tv_music_type ? 3 : 28);
        startActivity(intent);
    }
}
