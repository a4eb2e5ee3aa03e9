/*
 * Shows a bottom sheet list of SetInfoVo entries with the dialog at the screen width. Each row
 * shows the entry's avatar and name in white, and its action button passes that entry to the
 * OnItemClickListener given at construction. The caller's list is kept by reference and read
 * directly by ListAdapter2.
 */
package com.valbevan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.util.DisplayUtil;
import com.live.bean.LiveSetVoResponse.SetInfoVo;

import java.util.ArrayList;
import java.util.List;

public class LiveListDialog extends Dialog {

    private ListView listView;
    /**
     * The initial empty list is replaced by the constructor argument. The adapter reads whatever
     * list this field holds.
     */
    private List<SetInfoVo> items = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * items and listener are stored before initViews because the adapter created there reads both.
     */
    public LiveListDialog(Context context, List<SetInfoVo> items, OnItemClickListener listener) {
        super(context, R.style.BottomDialog);
        this.items = items;
        this.listener = listener;
        setContentView(R.layout.list_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        listView = findViewById(R.id.list);
        listView.setAdapter(new ListAdapter2());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

    }

    /**
     * Adapts the items field to the ListView. The id of each row is its position.
     */
    class ListAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated only when no recycled view is supplied, and its holder is kept in
         * the tag. A recycled view reuses the holder from its tag, so lookups happen once per row
         * view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {

                view = LayoutInflater.from(getContext()).inflate(R.layout.view_live_set_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The avatar is requested with the entry's name and its user id as text.
            AvatarLoader.getInstance().displayAvatar(items.get(position).getName(), String.valueOf(items.get(position).getUserId()), holder.avatarView,  false);
            holder.nameView.setText(items.get(position).getName());
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.white));

            // The click handler is rebound on every call, so a recycled row reports the item at
            // its current position.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(items.get(position));
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView actionView;

            public ViewHolder(View itemView) {
                avatarView = itemView.findViewById(R.id.avatar);
                nameView = itemView.findViewById(R.id.name);
                actionView = itemView.findViewById(R.id.btn);
            }
        }
    }

    /**
     * Receives the clicked SetInfoVo as an Object.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object);
    }

}
