/*
 * Lets the user add custom stickers to their collected sticker list, shown in a grid whose first
 * cell is a blank placeholder that acts as the add button. Tapping that cell opens a multi-select
 * photo picker. The picked paths are compressed with Luban, uploaded together in one request on a
 * background thread, and each returned image URL is then registered with its own add request. When
 * every add has answered, the list is reloaded from the server, which also rebuilds the app-wide
 * collected sticker list and sends a refresh broadcast. The title-bar icon opens an edit screen,
 * and a successful return from it triggers the same reload.
 */
package com.lc.sky.ui.me.emot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.MyCollectEmotPackageBean;
import com.lc.sky.bean.UploadFileResult;
import com.lc.sky.helper.FileUploader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.MyGridView;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.view.photopicker.SelectModel;
import com.lc.sky.view.photopicker.intent.PhotoPickerIntent;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddSingleEmotPackageActivity extends BaseActivity {
    private EmotPackageAdapter adapter;
    /**
     * Index 0 always holds a blank MyCollectEmotPackageBean used as the add cell, and any server
     * items follow from index 1; both places that assign this list put the blank first.
     */
    private List<MyCollectEmotPackageBean> packageList;//表情包列表
    private MyGridView gridView;

    /**
     * Request code for the photo picker; the edit screen is matched by the literal 100 instead.
     */
    private final static int REQUEST_PICK_PHOTO = 2;
    private final static int MAX_SELECT_COUNT = 300;
    /**
     * This counts answered add requests, successful or not, in the current upload batch. It is reset
     * for each upload result.
     */
    private int uploadedCount;
    private TitleBarLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_single_emot_package);
        // initTitleBar must run before initGridView because it creates packageList, which the
        // adapter is built from; initListeners runs last and starts the first load.
        initTitleBar();
        initGridView();
        initListeners();
        Log.i("url",coreManager.getConfig().UPLOAD_URL+"  "+"coreManager.getConfig().UPLOAD_URL");
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        getSupportActionBar().hide();
        titleBar = this.findViewById(R.id.tb_title_bar_layout);
        // This call only works because titleBar was looked up on the line above, since the
        // overridden setTitle writes straight to it.
        setTitle(0);
        // The list starts with just the placeholder, so the grid shows the add cell before the
        // first load returns.
        packageList = new ArrayList<>();
        packageList.add(new MyCollectEmotPackageBean());
    }
    @Override
    public void setTitle(int count) {
        String title = String.format(getString(R.string.add_zdybq),count);
        titleBar.setTitle(title);
    }
    /**
     * 初始化表情列表
     */
    private void initGridView() {
        gridView = (MyGridView) findViewById(R.id.gvEmot);
        adapter = new EmotPackageAdapter(this, packageList);
        gridView.setAdapter(adapter);
    }

    private void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the placeholder cell at position 0 reacts; taps on existing stickers do
                // nothing here.
                if (position == 0) {
                    //图片选择界面
                    ArrayList<String> selectedPhotos = new ArrayList<>();
                    PhotoPickerIntent intent = new PhotoPickerIntent(AddSingleEmotPackageActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setSelectedPaths(selectedPhotos);
                    startActivityForResult(intent, REQUEST_PICK_PHOTO);
                }
            }
        });
        titleBar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AddSingleEmotPackageActivity.this, EditSingleEmotPackageActivity.class);
                // Request code 100 is matched in onActivityResult to reload the list after
                // editing.
                startActivityForResult(intent, 100);
            }
        });
        // The first load passes refresh true, so the shared sticker list and broadcast are
        // refreshed on open as well.
        loadPackages(true);
    }
    /**
     * Fetches the user's collected stickers with type "1" and replaces packageList with a new list
     * holding the placeholder first and then the server data, which the adapter is given through
     * setData. When refresh is true it also rebuilds MyApplication.collectEmotList and sends a
     * broadcast so other screens can reload. A response with null data leaves the grid unchanged.
     */
    private void loadPackages(final boolean refresh) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("type", "1");
        HttpClient.get().url(coreManager.getConfig().COLLECT_EMOT_LIST)
                .params(params)
                .build()
                .execute(new JsonCallback2<MyCollectEmotPackageBean>(MyCollectEmotPackageBean.class) {
                    @Override
                    public void onResponse(ArrayResult<MyCollectEmotPackageBean> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            if (result.getData() != null) {
                                List<MyCollectEmotPackageBean> tempList = new ArrayList<>();
                                tempList.add(new MyCollectEmotPackageBean());
                                tempList.addAll(result.getData());
                                packageList = tempList;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Subtracting one leaves out the placeholder; for example
                                        // three server items give a list of four and a title count
                                        // of 3.
                                        setTitle(packageList.size()-1);
                                        adapter.setData(packageList);
                                        adapter.notifyDataSetChanged();
                                        if (refresh) {
                                            MyApplication.collectEmotList.clear();//清空
                                            // This local shadows the field and holds only the
                                            // server items, so the placeholder is not copied into
                                            // the shared list.
                                            List<MyCollectEmotPackageBean> packageList = result.getData();
                                            for (MyCollectEmotPackageBean packageBean : packageList
                                            ) {
                                                MyEmotBean myEmotBean = new MyEmotBean();
                                                // Each shared entry keeps only the first path of the
                                                // package's face, paired with the package id.
                                                myEmotBean.setPath(packageBean.getFace().getPath().get(0));
                                                myEmotBean.setId(packageBean.getId());
                                                MyApplication.collectEmotList.add(myEmotBean);
                                            }
                                            Intent intent = new Intent("com.lst.chat.postbitsync_emot_refresh");
                                            mContext.sendBroadcast(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(AddSingleEmotPackageActivity.this);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_PHOTO) {
                ArrayList<String> photoList;
                if (data != null) {
                    // The loading dialog shown here stays up through compression and upload; it is
                    // dismissed on a compression error, an upload failure, or by the add
                    // responses.
                    LoadingHelper.showLoading(this);
                    photoList = data.getStringArrayListExtra("select_result");
                    compressImages(photoList);// 图片壓縮
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            } else if (requestCode == 100) {
                loadPackages(true);
            }
        }
    }

    /**
     * Compresses each picked image and collects the results; Luban calls onSuccess once per file,
     * and files of 100 KB or less are passed through uncompressed. The upload starts only when the
     * number of collected files equals the number of picked paths, so all images go up in one
     * request. Any error dismisses the loading dialog and shows the upload-failed toast.
     */
    private void compressImages(final ArrayList<String> imgPaths) {
        final List<File> imgFiles = new ArrayList<>();
        Luban.with(this).load(imgPaths).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                Log.e("zq", "onStart");
            }

            @Override
            public void onSuccess(File file) {
                Log.e("zq", "onSuccess");
                imgFiles.add(file);
                // Example: with 3 picked paths the upload fires on the third onSuccess call.
                if (imgFiles.size() == imgPaths.size()) {
                    uploadImages(imgFiles);// 上传图片
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("zq", "onError");
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(mContext, getString(R.string.upload_failed));
            }
        }).launch();


    }

    /**
     * Converts the files to paths and runs FileUploader.upload on a new thread instead of the UI
     * thread; both callbacks switch back to the UI thread before touching views or showing toasts.
     * The form sends the token, the user id and validTime "-1".
     */
    private void uploadImages(final List<File> imgFiles) {
        final List<String> paths = new ArrayList<>();
        for (int i = 0; i < imgFiles.size(); i++) {
            paths.add(imgFiles.get(i).getPath());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("userId", coreManager.getSelf().getUserId());
                params.put("validTime", "-1");
                FileUploader uploader = new FileUploader();
                uploader.upload(coreManager.getConfig().UPLOAD_URL, params, paths, new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(result)) {
                                    // The response is parsed with fastjson into UploadFileResult;
                                    // an empty response, or one with no images, does nothing
                                    // further.
                                    UploadFileResult uploadFileResult = com.alibaba.fastjson.JSON.parseObject(result, UploadFileResult.class);
                                    if (uploadFileResult != null && uploadFileResult.getData() != null && uploadFileResult.getData().getImages() != null && uploadFileResult.getData().getImages().size() > 0) {
                                        // The counter is reset before one add request is sent per
                                        // image. Each answered add increments it, and the last
                                        // answer reloads. Example: with 3 images the reload
                                        // follows the third answer, whether or not each add
                                        // succeeded.
                                        uploadedCount = 0;
                                        for (int i = 0; i < uploadFileResult.getData().getImages().size(); i++) {
                                            // The total image count is passed with each add so
                                            // every add callback knows the batch size.
                                            addEmot(uploadFileResult.getData().getImages().get(i).getOriginalUrl(), uploadFileResult.getData().getImages().get(i).getOriginalFileName(), uploadFileResult.getData().getImages().size());
                                        }
                                        // This toast appears right after the add requests are
                                        // sent, before any of them has answered.
                                        ToastUtil.showToast(mContext, getString(R.string.collection_success));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, getString(R.string.upload_failed));
                                LoadingHelper.dismissLoading();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Sends one add request for an uploaded image, using its original file name as faceName and an
     * empty faceId. Each call shows the loading dialog again and dismisses it when its own answer
     * arrives.
     */
    private void addEmot(String url, String name, final int imgCount) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", coreManager.getSelfStatus().accessToken);
        param.put("userId", coreManager.getSelf().getUserId());
        param.put("faceName", name);
        param.put("url", url);
        param.put("faceId", "");// 自定义表情
        LoadingHelper.showLoading(this);
        HttpClient.get().url(coreManager.getConfig().COLLECT_EMOT_ADD)
                .params(param)
                .build()
                .execute(new JsonCallback2<EmotBean>(EmotBean.class) {
                    @Override
                    public void onResponse(ArrayResult<EmotBean> result) {
                        LoadingHelper.dismissLoading();
                        if (!Result.checkSuccess(mContext, result)) {
                            // A rejected add only shows the server message; it still counts toward
                            // the batch so the reload is not held back.
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                        uploadedCount++;
                        // imgCount is the batch size passed by the caller, so the reload fires
                        // once every add in the batch has answered.
                        if (uploadedCount == imgCount) {
                            loadPackages(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(AddSingleEmotPackageActivity.this);
                        LoadingHelper.dismissLoading();
                        // Network errors count toward the batch too, for the same reason.
                        uploadedCount++;
                        if (uploadedCount == imgCount) {
                            loadPackages(true);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not stay up after the activity is gone.
        LoadingHelper.dismissLoading();
    }
}
