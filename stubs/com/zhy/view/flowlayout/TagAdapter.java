// Stand-in for FlowLayout/TagFlowLayout (com.zhy.view.flowlayout, not served): only the members this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes one view per tag; setSelectedList preselects tags by position.
 */
public abstract class TagAdapter<T> {

    private final List<T> tagDatas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(Set<Integer> set) {
        checkedPositions.clear();
        if (set != null) {
            checkedPositions.addAll(set);
        }
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    T getItem(int position) {
        return tagDatas.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setOnDataChangedListener(Runnable listener) {
        onDataChanged = listener;
    }
}
