/*
 * Starts the camera, album and crop activities for a result and keeps, in static fields, where the
 * camera or crop output will be written. The camera and crop intents receive a FileProvider
 * content Uri of a new file under the cache's images folder, while imageUri holds the file Uri of
 * that same file for the app's own use. Each takePhoto or cropImage call overwrites imageUri and
 * imageFile. The caller must therefore read them in onActivityResult before starting another
 * capture or crop. pickFromAlbum leaves both fields unchanged.
 */
package com.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.utils.FileOpenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a picture with the camera app, picks one from the album, crops it. The results come back
 * to the activity as request 1 (camera), 2 (album) and 3 (crop); imageUri and imageFile name the
 * picture of the last step (for crop: its output).
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 3;

    public static Uri imageUri;
    public static File imageFile;

    public static void takePhoto(Activity activity) {
        takePhoto(activity, REQUEST_CAMERA);
    }

    public static void takePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = newFile(activity);
        imageUri = Uri.fromFile(imageFile);
        // The outside app writes through this content Uri. getUriForFile also adds read and write
        // grants to the intent so the app is allowed to write.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.getUriForFile(activity, intent, imageFile));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void cropImage(Uri uri, Activity activity) {
        // Default output is a 300 × 300 square.
        cropImage(uri, activity, 300, 300);
    }

    public static void cropImage(Uri uri, Activity activity, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio forces a square crop box, whatever width and height are requested for
        // the output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("outputFormat", "JPEG");
        imageFile = newFile(activity);
        imageUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpenUtils.getUriForFile(activity, intent, imageFile));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static String generateFileName() {
        // Stamps to the millisecond with Locale.US, so the digits stay ASCII and the names sort by
        // time.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    private static File newFile(Activity activity) {
        File dir = new File(activity.getCacheDir(), "images");
        // Creates the images folder if it is missing; if it already exists, this does nothing.
        dir.mkdirs();
        return new File(dir, generateFileName() + ".jpg");
    }
}
