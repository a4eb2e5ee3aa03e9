/*
 * Saves images into the device's public picture folders and tells the media scanner about them.
 * The two public entry points check WRITE_EXTERNAL_STORAGE first. When it is missing, they only
 * request it with PERMISSION_REQUEST_CODE and return, so the activity must take the result and
 * call again. downloadWithPermission fetches a URL through Glide as bytes and writes them as
 * received via saveBytes. saveBitmapToAlbum compresses a Bitmap into DCIM/Camera via saveBitmap
 * and also inserts it into MediaStore. Most outcomes are shown as toasts.
 */
package com.utils.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lc.sky.R;
import com.lc.sky.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到相册的工具类
 */

public class PhotoSaver {
    /**
     * Callers match this code in onRequestPermissionsResult to tell that the request came from
     * here.
     */
    public static final int PERMISSION_REQUEST_CODE = 10022;  // 申请存储权限的请求码
    /**
     * Holds the last file passed to setOutputFile; because it is static, every caller shares it
     * and each save overwrites it.
     */
    private static File outputFile;

    /**
     * Receives the written file; when saveBitmap gets null instead, it shows a success toast.
     */
    public interface SaveCallback{
        void onSaved(File file);
    }



    public static void downloadWithPermission(Activity activity, String url){

        // 检查是否已拥有WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Only asks for the permission; no download happens in this call, and the answer
            // reaches the activity asynchronously.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            downloadImage(activity,url);
        }
    }

    public static void saveBitmapToAlbum(Activity activity, Bitmap bitmap,String name){

        // 检查是否已拥有WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else {
            // Passes a null callback, so success is reported by the saved toast.
            saveBitmap(bitmap,name,activity,null);
        }
    }

    /**
     * Writes the JPEG first, then registers it. A failure while opening or compressing shows the
     * failed toast and returns before any media-store or scanner work.
     */
    private static void saveBitmap(Bitmap bitmap, String fileName,Activity activity,SaveCallback callback) {
        String fileDir = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera"+File.separator;
        FileOutputStream stream = null;
        File file = null;
        String mName = null;
        try {
            // "photo.jpg" becomes "photo", saved as "photohbys.jpg".
            fileName = fileName.replace(".jpg","");
            file = new File(fileDir, fileName + "hbys.jpg");//将要保存图片的路径
            mName = file.toString();
            // Requires DCIM/Camera to exist already, because nothing here creates it; a missing
            // folder or a null fileName throws and lands in the catch below as a failed save.
            stream = new FileOutputStream(mName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.c_photo_album_failed));
            return;
        } finally {
            // Runs even on the early return above, so outputFile is set whenever the stream was
            // opened, including when compress threw.
            if (stream != null){
                try {
                    stream.close();
                    setOutputFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        try {
            // insertImage stores its own copy of the bitmap in the media store, titled with the
            // full path in mName, in addition to the file written above.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    bitmap, mName, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
            if (callback!=null){
                callback.onSaved(file);
            }else {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.c_photo_album_saved));
            }
        } catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.c_photo_album_failed));
        }
        // Sent after both the success and the failure branch, asking for a scan of a fixed
        // directory URI that does not depend on file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///sdcard/namecard/")));
    }


    public static void setOutputFile(File outputFile) {
        PhotoSaver.outputFile = outputFile;
    }

    public static void downloadImage(Activity activity, String url){
        // The name is taken before the load starts and is captured by the callback below.
        final String path= ImagePicker.generateFileName();

        // toBytes() makes Glide hand over the image as a byte array, and onResourceReady runs on
        // the main thread when the load succeeds. No failure method is overridden, so a failed
        // download shows nothing.
        Glide.with(activity).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // saveBytes catches its own IOExceptions; this catch covers anything else it
                    // throws.
                    saveBytes(path,resource ,activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void saveBytes(String imagePath, byte[] imageData, Activity activity){
        // Without mounted external storage, nothing is written and only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {

                String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/DCIM";
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Unlike saveBitmap, this writes to the DCIM root and creates that folder when it
                // is absent; for example, imagePath "abc" yields <storage>/DCIM/abc.jpg.
                String str = filePath + "/" + imagePath + ".jpg";
                fos = new FileOutputStream(str);
                fos.write(imageData);
                // The toast appears before the stream is closed and before the scan broadcast.
                ToastUtil.showToast(activity,"图片已保存到" + filePath);

                Uri uri = Uri.parse("file://" + str);
                Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                activity.sendBroadcast(intentBroadcast);

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            ToastUtil.showToast(activity,"请检查SD卡是否可用");
        }

    }

}
