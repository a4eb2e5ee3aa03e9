package com.lc.sky.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Pictures by URL or local path, through Glide.
 */
public class ImageLoader {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImage(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads the picture scaled down to width x height pixels.
     */
    public static void displayImage(Context context, String url, int width, int height, ImageView imageView) {
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public static void displayGif(Context context, String url, int placeholder, int error, ImageView imageView) {
        Glide.with(context).load(url).asGif().placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Loads the picture as a bitmap; one of the two callbacks runs, on the UI thread.
     */
    public static void loadBitmap(Context context, String url, Consumer<Bitmap> onSuccess, Consumer<Exception> onError) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                onSuccess.accept(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onError.accept(e != null ? e : new Exception("image load failed: " + url));
            }
        });
    }

    /**
     * Loads the picture and keeps a copy of it at cacheFile; one of the two callbacks runs, on the UI
     * thread.
     */
    public static void loadImage(Context context, String url, int placeholder, String cacheFile,
                                 Consumer<Drawable> onSuccess, Consumer<Exception> onError) {
        loadBitmap(context, url, bitmap -> {
            File file = new File(cacheFile);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // the picture still shows; only the copy is missing
            }
            onSuccess.accept(new BitmapDrawable(context.getResources(), bitmap));
        }, onError);
    }
}
