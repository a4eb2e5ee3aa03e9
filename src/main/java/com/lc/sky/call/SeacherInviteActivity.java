/*
 * Gives subclasses a search screen. They supply the candidates and a display name for each, and
 * this class filters the candidates on every edit of the search text and returns the tapped one.
 * The candidate list is read once, when the screen is created, so later changes to its source are
 * not seen.
 */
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
import com.lc.sky.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds one of the candidates by name as it is typed; the one tapped goes back as "member" with
 * result 300.
 */
public abstract class SeacherInviteActivity<T extends Serializable> extends BaseActivity {
    /**
     * Kept in step with the adapter, in the same order and size, so a tapped row's position points
     * to the matching candidate here.
     */
    private final List<T> found = new ArrayList<>();

    protected abstract List<T> candidates();

    protected abstract String nameOf(T candidate);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<T> candidates = candidates();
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
                for (T candidate : candidates) {
                    // An empty or blank key shows nothing. Matching is a case-sensitive substring
                    // test, so the key "an" finds "Dan" but not "Ann".
                    if (!key.isEmpty() && nameOf(candidate) != null && nameOf(candidate).contains(key)) {
                        found.add(candidate);
                        adapter.add(nameOf(candidate));
                    }
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // T is Serializable, so the whole candidate object travels in the result extra.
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
