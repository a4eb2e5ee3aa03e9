/*
 * Lists users with avatar, nickname and the straight-line distance from the device's current
 * location to the user's location, calculated with the map SDK's DistanceUtil. When either end has
 * no usable coordinates, the row shows a message that the friend has not shared a position. A
 * latitude or longitude of 0 is treated as unknown at both ends.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.util.ViewHolderUtil;

import java.text.DecimalFormat;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    private List<User> users;
    private Context context;


    public UserAdapter(List<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the User.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_user, parent, false);
        }
        ImageView avatarImg = (ImageView) ViewHolderUtil.get(convertView, R.id.avatar_img);
        TextView nickNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.nick_name_tv);
        TextView desTv = (TextView) ViewHolderUtil.get(convertView, R.id.des_tv);
        User user = users.get(position);
        AvatarLoader.getInstance().displayAvatar(user.getNickName(), user.getUserId(), avatarImg, true);
        // Zero is the "unknown" marker, so a user lying exactly on the equator or the prime
        // meridian is treated as having no location.
        double toLat = 0;
        double toLng = 0;
        if (user != null && user.getLoc() != null) {
            toLat = user.getLoc().getLat();
            toLng = user.getLoc().getLng();
        }
        double fromLat = 0;
        double fromLng = 0;
        // The device location counts only when both coordinates are non-zero.
        if (MyApplication.getInstance().getLocationHelper().getLatitude() != 0 && MyApplication.getInstance().getLocationHelper().getLongitude() != 0) {
            fromLat = MyApplication.getInstance().getLocationHelper().getLatitude();
            fromLng = MyApplication.getInstance().getLocationHelper().getLongitude();
        }
        if (toLat != 0 && toLng != 0 && fromLat != 0 && fromLng != 0) {
            double dist = DistanceUtil.getDistance(new LatLng(toLat, toLng), new LatLng(fromLat, fromLng));

            // The pattern keeps at most two decimals and no leading integer zero: 1234.567 becomes
            // "1234.57", 0.5 becomes ".5" and 12.0 becomes "12".
            DecimalFormat df = new DecimalFormat(".##");
            String distance = df.format(dist);

            // A formatted result of exactly ".0" becomes "0" once the dot is stripped.
            if (distance.equals(".0")) {
                distance = distance.replaceAll("\\.", "");
            }
            // Text is the instance_person string, the distance and the instance_ string, joined by
            // single spaces.
            desTv.setText(context.getString(R.string.instance_person) + " " + distance + " " + context.getString(R


                    .string.instance_));
        } else {



            desTv.setText(R.string.this_friend_not_open_position);
        }

        nickNameTv.setText(user.getNickName());
        return convertView;
    }
}
