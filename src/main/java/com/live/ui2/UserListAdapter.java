/*
 * Shows one seat per entry of a RoomUser list, where a null entry stands for an empty seat. Each
 * row gets a seat-numbered name or background, a mute icon, and an avatar that is started or
 * stopped according to the user's speaking and muted flags. The adapter only reads the list it was
 * given, so callers change that list and notify the adapter themselves.
 */
package com.live.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.live.bean.RoomUser;
import com.valbevan.WaterImageView;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RoomUser> users;

    public UserListAdapter(Context context, List<RoomUser> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rtc_audioliveroom_item_user_list, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserViewHolder viewHolder = (UserViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        private final WaterImageView avatarView;
        private final TextView nameView;
        private final ImageView muteView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.alivc_big_interactive_class_iv_bottom_function_icon);
            muteView = itemView.findViewById(R.id.rtc_audioliveroom_iv_mute_mic);
            nameView = itemView.findViewById(R.id.alivc_big_interactive_class_tv_bottom_function_name);
        }

        /**
         * The lock is the holder itself, so only binds on the same holder are serialized;
         * different holders can bind at once.
         */
        public synchronized void bind(int position) {
            RoomUser user = users.get(position);

            if (user == null) {
                // 空位：显示空位背景和按序号生成的默认名称，停止动画
                avatarView.setBackgroundResource(R.drawable.rtc_audioliveroom_empty_use_display);
                // Seat numbers are one-based, so position 0 formats the string with 1.
                nameView.setText(String.format(context.getResources().getString(R.string.alirtc_audioliveroom_string_username_normal), position+1));
                avatarView.stop();
                muteView.setVisibility(View.INVISIBLE);
            } else {
                // 有用户：显示对应序号的头像背景，说话且未静音时播放动画
                muteView.setVisibility(user.isMuted() ? View.VISIBLE : View.INVISIBLE);
                nameView.setText(user.getName());
                // The drawable is found by name, so position 2 looks up
                // rtc_audioliveroom_use_display_3. getIdentifier returns 0 when no such drawable
                // exists, and setBackgroundResource(0) then removes the background.
                int resId = context.getResources().getIdentifier(
                        "rtc_audioliveroom_use_display_" + (position+1),
                        "drawable",
                        context.getPackageName()
                );
                avatarView.setBackgroundResource(resId);
                // Only a speaking, unmuted user starts the avatar. Both later branches stop it, so
                // a muted speaker and a silent user differ here only by the mute icon.
                if (user.isSpeaking() && !user.isMuted()) {
                    avatarView.start();
                } else if (user.isSpeaking() && user.isMuted()) {
                    avatarView.stop();
                } else if (!user.isSpeaking()) {
                    avatarView.stop();
                }
            }
        }

    }
}
