/*
 * Static helpers that hand images to Glide for display in an ImageView, plus Base64 conversion for
 * bitmaps. The display methods differ in source (URL string, resource id or File), placeholder and
 * error drawables, caching and final shape. Rounded and circular variants decode as a bitmap and
 * override BitmapImageViewTarget.setResource to wrap it in a RoundedBitmapDrawable before it
 * reaches the view. loadTransformed instead rounds corners inside Glide's pipeline through
 * RoundedCornersTransformation. No state is kept between calls, and loadBitmap is the one loader
 * that waits for its result.
 */
package com.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.lc.sky.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 图片加载工具类
 */
public class ImageLoader {
    /**
     * 加载网络图片资源
     * @param activity 当前Activity
     * @param imageView 要显示图片的控件
     * @param url 网络图片的地址
     */
    public static void load(Activity activity, ImageView imageView, String url){
        // Exceptions thrown while building or starting the request, such as Glide.with on a
        // destroyed Activity, are printed and swallowed, so the view is left as it was; failures
        // of the load itself arrive later and are not seen here.
        try {
            Glide.with(activity)
                    .load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图片资源并设置占位符
     * @param context 上下文
     * @param imageView 要显示图片的控件
     * @param url 网络图片的地址
     * @param drawableId 占位符
     */
    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int drawableId){
        // The same drawable serves as placeholder and error image, so it stays visible both while
        // loading and after a failed load.
        try {
            Glide.with(context)
                    .load(url).placeholder(drawableId).error(drawableId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络图片资源
     * @param context 上下文
     * @param imageView 要显示图片的控件
     * @param url 网络图片的地址
     */
    public static void loadImage(Context context, ImageView imageView, String url){
        // Same request as load, but it accepts any Context, and Glide scopes the request to
        // whatever lifecycle that context has.
        try {
            Glide.with(context)
                    .load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try/catch wraps this request, so errors while starting it reach the caller. The
     * overridden setResource receives the decoded, center-cropped bitmap and wraps it in a
     * RoundedBitmapDrawable whose radius of 10 is in pixels, not dp, so the corners look smaller
     * on denser screens.
     */
    public static void loadRoundedImage(Context c, ImageView imageView, String url) {
        Glide.with(c).load(url).asBitmap().placeholder(R.mipmap.ic_launcher)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCornerRadius(10);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Rounds a drawable resource with the caller's radius r, again in raw pixels; loadTransformed,
     * by contrast, treats its radius as dp.
     */
    public static void loadRoundedResource(Context c, ImageView imageView, int rId, int r) {
        Glide.with(c).load(rId).asBitmap().placeholder(R.mipmap.ic_launcher)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCornerRadius(r);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * setCircular(true) turns the drawable into a circle whose radius is half the shorter side of
     * the bitmap. The centerCrop before it makes the bitmap fill the view.
     */
    public static void loadCircleResource(Context c, ImageView imageView, int rId) {
        Glide.with(c).load(rId).asBitmap().placeholder(R.mipmap.ic_launcher)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Here rounding runs as a Glide transformation, so Glide itself produces the rounded bitmap
     * and keys it with the transformation's getId. r is in dp and is converted to pixels there. No
     * disk cache strategy or placeholder is set, so Glide's defaults apply.
     */
    public static void loadTransformed(Context context, ImageView view, int drawableId, int r) {
        Glide.with(context)
                .load(drawableId)
                .transform(new RoundedCornersTransformation(context, r))
                .into(view);
    }
    /**
     * Same circular drawing as loadCircleResource, with a local File as the source;
     * DiskCacheStrategy.ALL caches it on disk like a remote image.
     */
    public static void loadCircleFile(Context c, ImageView imageView, File file) {
        Glide.with(c).load(file).asBitmap().placeholder(R.mipmap.ic_launcher)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Like loadRoundedImage, but the caller picks the placeholder; no error drawable is set here.
     */
    public static void loadRoundedImageWithPlaceholder(Context c, ImageView imageView, String url, int drawableId) {
        Glide.with(c).load(url).asBitmap().placeholder(drawableId)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCornerRadius(10);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Uses the placeholder drawable as the error image too. The radius r is in pixels: r = 16
     * gives 16-pixel corners on any screen density.
     */
    public static void loadRoundedImageWithRadius(Context c, ImageView imageView, String url, int drawableId,int r) {
        Glide.with(c).load(url).asBitmap().error(drawableId).placeholder(drawableId)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCornerRadius(r);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Circular counterpart of loadRoundedImageWithPlaceholder, with the caller's placeholder and
     * no error drawable.
     */
    public static void loadCircleImageWithPlaceholder(Context c, ImageView imageView, String url, int drawableId) {
        Glide.with(c).load(url).asBitmap().placeholder(drawableId)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
    /**
     * Draws the image as a circle. The later diskCacheStrategy(NONE) replaces the
     * earlier ALL because the last setting wins. Together with skipMemoryCache, every call fetches
     * the image again.
     */
    public static void loadCircleImage(Context c, ImageView imageView, String url) {
        Glide.with(c).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(c.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * 空实现，不加载任何图片
     * @param activity 当前Activity
     * @param imageView 要显示图片的控件
     * @param file 文件资源
     */
    public static void loadFile(Activity activity, ImageView imageView, File file){
    }

    /**
     * 空实现，不加载任何图片
     * @param activity 当前Activity
     * @param imageView 要显示图片的控件
     * @param rId 图片的资源Id
     */
    public static void loadResource(Activity activity, ImageView imageView, int rId){
    }

    /**
     * 空实现，不加载任何图片
     * @param activity 当前Activity
     * @param imageView 要显示图片的控件
     * @param url 文件的URL地址
     */
    public static void loadUrl(Activity activity, ImageView imageView, String url){
    }

    /**
     * 将Bitmap转成Base64字符串
     * @param bitmap Bitmap格式图片
     * @return Base64字符串
     */
    public static String encodeBitmap(Bitmap bitmap){
        // Stays null when bitmap is null, so a null input returns null.
        String mBitmap = null;
        ByteArrayOutputStream stream = null;
        try {
            if (bitmap != null) {
                stream = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps detail but drops any transparency, because JPEG cannot
                // store an alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
                stream.flush();
                stream.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every written byte after the close above.
                byte[] imgBuyte =stream.toByteArray();
                // Base64.DEFAULT breaks the output into lines of 76 characters, so the string
                // contains newline characters.
                mBitmap = Base64.encodeToString(imgBuyte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mBitmap;
    }

    /**
     * 把Base64字符串转成Bitmap
     * @param base64Data Base64字符串
     * @return Bitmap图片资源
     */
    public static Bitmap decodeBase64(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image, so callers must handle both.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 把文件转换成Bitmap文件
     * @return 返回Bitmap文件
     * @param context 上下文
     * @param url 文件URL
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public static Bitmap loadBitmap(Context context,String url) throws ExecutionException, InterruptedException {
        // get() blocks until Glide finishes, so call this off the main thread. SIZE_ORIGINAL asks
        // for the image at its own dimensions rather than at a view's size.
        return Glide.with(context).load(url).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }
}
