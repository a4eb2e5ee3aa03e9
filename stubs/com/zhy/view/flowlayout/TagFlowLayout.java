// Stand-in for FlowLayout/TagFlowLayout (com.zhy.view.flowlayout, not served): only the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. Tapping a tag toggles its selection, shown through the
 * tag view's selected state.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private final Set<Integer> selectedPositions = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    private void changeAdapter() {
        removeAllViews();
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = bindTag(adapter, i);
            final int position = i;
            tagView.setOnClickListener(v -> {
                // A tap toggles with no limit on how many tags are selected, unlike the library's
                // TagFlowLayout, which honours a max select count.
                if (!selectedPositions.remove(position)) {
                    selectedPositions.add(position);
                }
                // Selection shows as the tag view's own selected state here; the library wraps
                // each tag in a checkable view and shows it as the checked state.
                v.setSelected(selectedPositions.contains(position));
            });
            if (adapter.getPreCheckedList().contains(i)) {
                selectedPositions.add(i);
                tagView.setSelected(true);
            }
            addView(tagView);
        }
    }

    private <T> View bindTag(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }
}
