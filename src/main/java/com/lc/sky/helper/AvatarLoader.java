package com.lc.sky.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.view.HeadView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows user and group avatars, which the server keeps at one address per user id or group jid,
 * and other pictures.
 * Where there is no avatar, a placeholder shows: the first letter of the name when one is given.
 */
public class AvatarLoader {
    private static final AvatarLoader INSTANCE = new AvatarLoader();
    /** userId to the time its avatar last changed, so that a changed avatar is fetched again. */
    private static final Map<String, String> versions = new ConcurrentHashMap<>();

    public static AvatarLoader getInstance() {
        return INSTANCE;
    }

    public static String getAvatarUrl(String userId, boolean thumb) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return CoreManager.getConfig(MyApplication.getContext()).baseUrl
                + "avatar/" + (thumb ? "t/" : "o/") + userId + ".jpg";
    }

    /**
     * The avatar of this user changed: the next display fetches it again.
     */
    public static void updateAvatar(String userId) {
        if (userId != null) {
            versions.put(userId, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(null, userId, imageView, true);
    }

    public void displayAvatar(String userId, ImageView imageView, boolean thumb) {
        displayAvatar(null, userId, imageView, thumb);
    }

    public void displayAvatar(String name, String userId, ImageView imageView, boolean thumb) {
        if (imageView == null) {
            return;
        }
        Drawable placeholder = TextUtils.isEmpty(name)
                ? imageView.getContext().getResources().getDrawable(R.drawable.avatar_normal)
                : new LetterDrawable(name);
        String url = getAvatarUrl(userId, thumb);
        if (url == null) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        String version = versions.get(userId);
        Glide.with(imageView.getContext())
                .load(url)
                .signature(new StringSignature(version == null ? "0" : version))
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * The avatar of a chat partner: a user, or a group (whose id is its jid).
     */
    public void load(String ownerId, Friend friend, View view) {
        ImageView imageView = view instanceof HeadView ? ((HeadView) view).getHeadImage() : (ImageView) view;
        displayAvatar(friend.getShowName(), friend.getUserId(), imageView, true);
    }

    /**
     * A group's avatar, the group given as its chat entry: the picture stored under the group's jid.
     */
    public void displayRoomAvatar(String selfId, Friend room, ImageView imageView) {
        displayAvatar(room == null ? null : room.getNickName(), room == null ? null : room.getUserId(), imageView, true);
    }

    public void displayGroupAvatar(String ownerId, MucRoom room, ImageView imageView) {
        displayAvatar(room.getName(), room.getJid(), imageView, true);
    }

    /**
     * A picture by URL or local path.
     */
    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .into(imageView);
    }

    /**
     * The first frame of a video, by local path.
     */
    public void displayVideoThumb(String path, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_gray)
                .error(R.drawable.default_gray)
                .into(imageView);
    }

    /**
     * The first frame of a video file on this device.
     */
    public void displayLocalVideoThumb(String path, ImageView imageView) {
        android.graphics.Bitmap frame = android.media.ThumbnailUtils.createVideoThumbnail(path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame != null) {
            imageView.setImageBitmap(frame);
        } else {
            imageView.setImageResource(R.drawable.default_gray);
        }
    }

    /**
     * A disc with the first letter of a name, in a colour that the name picks.
     */
    static class LetterDrawable extends Drawable {
        private static final int[] COLORS = {0xFF5C6BC0, 0xFF26A69A, 0xFFEF6C00, 0xFF8D6E63, 0xFFAB47BC, 0xFF43A047};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;
        private final int color;

        LetterDrawable(String name) {
            letter = name.trim().isEmpty() ? "?" : name.trim().substring(0, 1).toUpperCase();
            color = COLORS[Math.abs(name.hashCode() % COLORS.length)];
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setColor(color);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
