/*
 * Pages through image chat messages in a ViewPager, one ZoomImageView per message. Each created
 * view is cached in a SparseArray by position, so a revisited page reuses its view and loadImage
 * can reload an image into a page that already exists. Each page loads the message's local file
 * when that file exists, and otherwise uses the URL taken from the message content.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.util.FileUtil;
import com.lc.sky.view.ZoomImageView;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;

    private List<ChatMessage> messages;
    private SparseArray<View> views = new SparseArray<>();

    public ImagePagerAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Works only for a position whose page has already been instantiated; otherwise the cache
     * lookup yields null.
     */
    public void loadImage(String url, int position) {
        ImageLoader.displayImage(context, url,(ZoomImageView) views.get(position));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = views.get(position);
        if (itemView == null) {
            itemView = new ZoomImageView(context);
            views.put(position, itemView);
        }
        ChatMessage message = messages.get(position);

        if (!TextUtils.isEmpty(message.getFilePath()) && FileUtil.isExist(message.getFilePath())) {
            // 已下载到本地的图片
            ImageLoader.displayImage(context, message.getFilePath(), (ZoomImageView) itemView);
        } else {
            // Content is split on the APP_APPENDING marker and only the part before it is used as
            // the URL. Content without the marker is used whole.
            ImageLoader.displayImage(context, message.getContent().split("APP_APPENDING")[0], (ZoomImageView) itemView);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cached views are only detached here and stay in the cache, so instantiating the page
        // again re-adds the same view.
        View view = views.get(position);
        if (view == null) {
            super.destroyItem(container, position, object);
        } else {
            container.removeView(view);
        }
    }
}
