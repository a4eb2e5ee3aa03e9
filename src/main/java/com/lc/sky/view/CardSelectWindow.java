/*
 * Pop-up list of bank cards. Each row shows the card's name, its number and its icon. A tap closes
 * the pop-up first and then hands the tapped SelectWindowModel to the listener set through
 * setOnSelectListener. The list is backed by the models passed in.
 */
package com.lc.sky.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.sky.bean.redpacket.SelectWindowModel;
import com.lc.sky.util.DisplayUtil;

import java.util.ArrayList;

/**
 * The list of my bank cards; tapping one hands it to the listener and closes the list.
 */
public class CardSelectWindow extends PopupWindow {
    /**
     * May stay null. A tap then only closes the pop-up.
     */
    private OnSelectListener listener;

    public CardSelectWindow(Activity activity, ArrayList<SelectWindowModel> models) {
        super(activity);
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<SelectWindowModel>(activity, android.R.layout.simple_list_item_1, models) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The simple_list_item_1 row is a single TextView, so the cast holds.
                // super.getView also handles reuse of convertView.
                TextView row = (TextView) super.getView(position, convertView, parent);
                SelectWindowModel model = getItem(position);
                // Two spaces separate name and number, e.g. "Savings  6222...".
                row.setText(model.name + "  " + model.cardNum);
                // model.icon is a drawable resource id shown at the row's start. 0 leaves the
                // other three sides empty.
                row.setCompoundDrawablesWithIntrinsicBounds(model.icon, 0, 0, 0);
                row.setCompoundDrawablePadding(DisplayUtil.dp2px(activity, 8));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The pop-up is dismissed before the listener runs, so the listener can open another
            // window without this one in the way.
            dismiss();
            if (listener != null) {
                // position indexes models directly, because the adapter holds the same list in the
                // same order.
                listener.onSelect(models.get(position));
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside the list or the Back key close the pop-up.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(SelectWindowModel selectWindowModel);
    }
}
