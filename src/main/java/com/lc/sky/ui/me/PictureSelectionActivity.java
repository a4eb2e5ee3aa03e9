/*
 * Lets the signed-in user view their full-size avatar and replace it with a camera or album image,
 * which is then cropped and uploaded. onCreate checks the session and loads the current image into
 * the picture view; if that load fails, it falls back to the regular avatar display. Button taps
 * check permissions and hand off to ImagePicker. onActivityResult then sends camera and album
 * results on to cropImage, and the request-code-3 result on to uploadAvatar. ImagePicker's static
 * imageUri carries the chosen image across these separate results. A successful upload refreshes
 * the avatar, posts an EventAvatarUploadSuccess, and finishes with RESULT_OK.
 */
package com.lc.sky.ui.me;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.FileCacheStore;
import com.lc.sky.bean.User;
import com.lc.sky.bean.event.EventAvatarUploadSuccess;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.PermissionHelper;
import com.lc.sky.util.ToastUtil;
import com.utils.FilePathUtils;
import com.lc.sky.view.ShapeTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.utils.image.ImagePicker;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

public class PictureSelectionActivity extends BaseActivity {

    /**
     * Read once in onCreate; onOriginalLoadFailed later uses its nickname for the fallback avatar.
     */
    private User currentUser;

    @BindView(R.id.picture)
    RoundedImageView picture;
    @BindView(R.id.choice)
    ShapeTextView choice;
    @BindView(R.id.shot)
    ShapeTextView shot;
    /**
     * Compared against incoming request codes in onActivityResult; the crop result uses the
     * literal 3 instead.
     */
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If checkUser fails, onCreate returns before any layout is set or image is loaded.
        currentUser = coreManager.getSelf();
        if (!SessionHelper.checkUser(currentUser)) {
            return;
        }

        setContentView(R.layout.activity_picture_selection);

        AvatarLoader.getInstance().updateAvatar(currentUser.getUserId());
        loadOriginalImage(currentUser.getUserId());

        getSupportActionBar().hide();
    }

    @OnClick({R.id.choice, R.id.shot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choice:
                // Choosing from the album needs only storage access, while the camera branch below
                // also needs CAMERA.
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAlbum();
                } else {
                    PermissionHelper.create().requestPermissions(PictureSelectionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10001, new PermissionHelper.ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                }
                            }, null);
                }
                break;
            case R.id.shot:
                if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
                    openCamera();
                } else {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                    PermissionHelper.create().requestPermissions(PictureSelectionActivity.this, permissions, 10002, new PermissionHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                        }
                    }, new PermissionHelper.GrantedCallback() {
                        @Override
                        public void onPermissionsGranted(String[] permissions) {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator, then requests the image at the URL getAvatarUrl returns for
     * this user with false, caching it under FileCacheStore's path for the same id. Every outcome
     * dismisses the indicator: the success callback, the failure callback, and the empty-URL
     * branch.
     */
    public void loadOriginalImage(String userId) {
        LoadingHelper.showLoading(this);
        String path = AvatarLoader.getAvatarUrl(userId, false);
        if (!TextUtils.isEmpty(path)) {

            String filePath = FileCacheStore.getInstance().getCachePath(userId);
            ImageLoader.loadImage(MyApplication.getContext(), path, R.drawable.avatar_normal, filePath,
                    this::showOriginalImage,
                    exception -> onOriginalLoadFailed(path, userId, exception));
        } else {
            LoadingHelper.dismissLoading();
            Log.e("zq", "未获取到原图地址");
        }
    }

    private void showOriginalImage(Drawable drawable) {
        LoadingHelper.dismissLoading();
        picture.setImageDrawable(drawable);
    }

    /**
     * The failed path is only logged; the view still gets an avatar through displayAvatar, so it
     * is never left blank.
     */
    private void onOriginalLoadFailed(String path, String userId, Exception exception) {
        LoadingHelper.dismissLoading();
        Log.e("zq", "加载原图失败：" + path);
        AvatarLoader.getInstance().displayAvatar(currentUser.getNickName(), userId, picture, true);
    }

    private void openCamera() {
        //调用相机
        ImagePicker.takePhoto(this);
    }

    private void openAlbum() {
        //调用相册
        ImagePicker.pickFromAlbum(this);
    }

    /**
     * requestCode 1 (camera) and 2 (album) both preview the image and start a crop. requestCode 3
     * uploads the cropped result. Any result other than RESULT_OK is ignored for all three.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // The camera branch ignores data and relies on ImagePicker.imageUri having been
                // set when the photo was requested; if it is null, a crop-failed toast is shown.
                if (ImagePicker.imageUri != null) {
                    AvatarLoader.getInstance().displayImage(ImagePicker.imageUri.toString(), picture);
                    ImagePicker.cropImage(ImagePicker.imageUri, PictureSelectionActivity.this);
                } else {
                    ToastUtil.showToast(PictureSelectionActivity.this, R.string.c_crop_failed);
                }
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // Storing the album URI in the shared field is what lets the later crop result
                    // (code 3) find the image again.
                    ImagePicker.imageUri = data.getData();
                    String albumPath = ImagePicker.imageUri != null ? FilePathUtils.getFilePath(this, ImagePicker.imageUri) : null;
                    // A URI that FilePathUtils cannot turn into a file path ends here with a
                    // toast, and no crop is started.
                    if (albumPath != null) {
                        ImagePicker.imageFile = new File(albumPath);
                        AvatarLoader.getInstance().displayImage(ImagePicker.imageUri.toString(), picture);
                        ImagePicker.cropImage(ImagePicker.imageUri, PictureSelectionActivity.this);
                    } else {
                        ToastUtil.showToast(PictureSelectionActivity.this, R.string.c_crop_failed);
                    }
                } else {
                    ToastUtil.showToast(PictureSelectionActivity.this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == 3) {  // 裁剪
            if (resultCode == RESULT_OK) {
                try {
                    // The path is resolved from ImagePicker.imageUri as it stands after the crop
                    // request, not from this result's Intent.
                    String imagePath = FilePathUtils.getFilePath(PictureSelectionActivity.this, ImagePicker.imageUri);
                    AvatarLoader.getInstance().displayImage(imagePath, picture);
                    // A null path makes new File throw; the catch below then ends the step with no
                    // upload and a failure message.
                    assert imagePath != null;
                    uploadAvatar(new File(imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PictureSelectionActivity.this, R.string.upload_avatar_failed);
                }
            }
        }
        // Called after handling, so every result, including unhandled codes, still reaches the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A missing file returns silently, before the loading indicator is shown. The request is
     * multipart with fields userId and file1, posted to the configured uploadAvatarUrl.
     */
    private void uploadAvatar(File file) {
        if (!file.exists()) {
            return;
        }
        LoadingHelper.showLoading(this);
        RequestParams params = new RequestParams();
        final String userId = coreManager.getSelf().getUserId();
        params.put("userId", userId);
        try {
            params.put("file1", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // false leaves the library's NoHttpResponseException workaround off; 80 and 443 are the
        // HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // Timeout is in milliseconds, so 50 seconds.
        client.setTimeout(50000);
        Log.e("uploadAvatar", coreManager.getConfig().uploadAvatarUrl);
        client.post(coreManager.getConfig().uploadAvatarUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingHelper.dismissLoading();
                boolean resultOk = false;
                // Success needs both HTTP 200 and a JSON body whose resultCode is 1. A 200 reply
                // carrying resultCode 0, or a body that fails to parse (result stays null), falls
                // through to the failure toast.
                if (statusCode == 200) {
                    Result result = null;
                    try {
                        result = com.alibaba.fastjson.JSON.parseObject(new String(responseBody), Result.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultOk = result != null && result.getResultCode() == 1;
                }
                if (resultOk) {
                    // 上传成功
                    AvatarLoader.getInstance().updateAvatar(userId);
                    EventBus.getDefault().post(new EventAvatarUploadSuccess(true));
                    PictureSelectionActivity.this.setResult(RESULT_OK, new Intent());
                    PictureSelectionActivity.this.finish();
                } else {
                    ToastUtil.showToast(PictureSelectionActivity.this, R.string.upload_avatar_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(PictureSelectionActivity.this, R.string.upload_avatar_failed);
            }
        });
    }
}
