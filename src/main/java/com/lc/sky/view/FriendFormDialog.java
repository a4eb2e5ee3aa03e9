/*
 * Shows a bottom sheet of tags, one for each entry of the friend_from_type string array. It
 * pre-selects the tags saved in the privacy settings and reports the chosen set to an
 * OnSelectedListener when the cancel text is tapped. onCreate sets the layout, then initView finds
 * the views and sizes the window, then initData fills the tags and wires the click, so initData
 * relies on both views already being found. Saved values are 1-based while tag positions are
 * 0-based, so values are shifted down on load and back up when reported.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.helper.PrivacySettingHelper;
import com.lc.sky.util.DisplayUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendFormDialog extends Dialog {

    TagFlowLayout tagLayout;
    /**
     * Holds the saved values after initData has shifted them in place to 0-based tag positions;
     * for example, a saved [1, 3] becomes [0, 2].
     */
    List<Integer> friendFromList;
    private TextView cancelTv;
    OnSelectedListener listener;

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public FriendFormDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_friend_form);
        setCanceledOnTouchOutside(true);
        initView();
        initData();

    }

    private void initData() {

        friendFromList = PrivacySettingHelper.getPrivacySettings(getContext()).getFriendFromListArray();
        Resources resources = getContext().getResources();
        String[] friendForms = resources.getStringArray(R.array.friend_from_type);

        // stored values are 1-based, the tag positions are 0-based
        for (int i = 0; i < friendFromList.size(); i++) {
            friendFromList.set(i, friendFromList.get(i) - 1);
        }
        FriendTagAdapter tagAdapter = new FriendTagAdapter(Arrays.asList(friendForms));
        tagLayout.setAdapter(tagAdapter);
        Set<Integer> set = new HashSet<Integer>();
        set.addAll(friendFromList);
        tagAdapter.setSelectedList(set);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the layout's current selection and adds 1 to each position, so selecting
                // the first and third tags reports [1, 3]; the order follows the selected set's
                // iteration, not tag order.
                ArrayList<Integer> list = new ArrayList<>();
                list.addAll(tagLayout.getSelectedList());
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, list.get(i) + 1);
                }
                listener.onSelected(list);
            }
        });
    }


    class FriendTagAdapter extends TagAdapter<String> {

        public FriendTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflates each tag against tagLayout without attaching it, so the item layout's
            // parameters apply while TagFlowLayout adds the view itself.
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_friend_form, tagLayout, false);
            tv.setText(s);
            return tv;
        }
    }


    private void initView() {
        tagLayout = (TagFlowLayout) findViewById(R.id.tag_friend);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public interface OnSelectedListener {
        void onSelected(List<Integer> selectedList);
    }
}
