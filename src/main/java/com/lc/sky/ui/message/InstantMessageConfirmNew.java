/*
 * Dialog that asks the user to confirm a group send, showing each chosen friend as an avatar and
 * name in a grid. The constructor stores the friends list and one click listener, onCreate
 * inflates the layout and binds the annotated fields, and setupViews attaches that listener to
 * both buttons and installs the grid adapter. The adapter reads the stored list directly, which is
 * held as given and not copied.
 */
package com.lc.sky.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.noober.background.view.BLTextView;

import java.util.List;

/**
 * 群发确认信息
 */
public class InstantMessageConfirmNew extends Dialog {
    private Context context;
    private List<Friend> friends;

    @BindView(R.id.btn_send)
    TextView mSend;

    @BindView(R.id.btn_cancle)
    BLTextView mCancel;

    @BindView(R.id.gv_instant_members)
    GridView gvInstantMembers;

    private MemberAdapter adapter;

    private View.OnClickListener clickListener;

    /**
     * The style is applied through the Dialog constructor; the friends list must not be null,
     * since the adapter calls size() on it.
     */
    public InstantMessageConfirmNew(Activity context, View.OnClickListener clickListener, List<Friend> friends) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.friends = friends;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_instantconfirm_new);
        // Binding must come before setupViews, because mSend, mCancel and gvInstantMembers stay
        // null until then.
        ButterKnife.bind(this);
        setupViews();
    }

    protected void setupViews() {
        // Send and cancel share one listener, so the caller tells them apart by view id; nothing
        // in this class dismisses the dialog.
        mSend.setOnClickListener(clickListener);
        mCancel.setOnClickListener(clickListener);

        adapter = new MemberAdapter();
        gvInstantMembers.setAdapter(adapter);
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids are only stable while the list does not change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder memberViewHolder;

            // A recycled row already carries its holder in its tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_instant_message_member_view,
                        parent, false);
                memberViewHolder = new MemberViewHolder(convertView);
                convertView.setTag(memberViewHolder);
            } else {
                memberViewHolder = (MemberViewHolder) convertView.getTag();
            }

            Friend friend = friends.get(position);
            AvatarLoader.getInstance().displayAvatar(friend.getUserId(), memberViewHolder.avatarImage);

            // A non-empty remark name wins over the nickname; for example remark "" and nickname
            // "nick" shows "nick".
            memberViewHolder.memberName.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() :
                    friend.getRemarkName());

            return convertView;
        }
    }

    /**
     * Caches the two child views of one grid cell so that getView can rebind a recycled row
     * without looking them up again.
     */
    static class MemberViewHolder {
        RoundedImageView avatarImage;
        TextView memberName;

        MemberViewHolder(View view) {
            avatarImage = view.findViewById(R.id.avatar_img);
            memberName = view.findViewById(R.id.member_name);
        }
    }
}
