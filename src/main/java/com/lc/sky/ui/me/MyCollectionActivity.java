/*
 * Shows the user's saved collection items in five tabbed pages (all, images, files, videos, other)
 * on one ViewPager. onCreate creates the lists and fragments, builds the tabs, then requests the
 * collection from the server. Each response is turned into PublicMessage objects, sorted into the
 * five lists and handed to the fragments. A static instance lets the file detail screen close this
 * list. In send mode a posted CollectionEvent becomes this activity's result as JSON, and an
 * EventMyCollection event triggers a full reload.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.adapter.CollectionPagerAdapter;
import com.lc.sky.audio_x.VoicePlayer;
import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.bean.event.EventMyCollection;
import com.lc.sky.call.CollectionEvent;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.fragment.CollectionAllFragment;
import com.lc.sky.fragment.CollectionFileFragment;
import com.lc.sky.fragment.CollectionImageFragment;
import com.lc.sky.fragment.CollectionRecordFragment;
import com.lc.sky.fragment.CollectionVideoFragment;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ActivityHelper;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardforchat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.vp_collection)
    ViewPager vpCollection;
    /**
     * Fragments are kept as fields because buildMessages pushes data into them directly after each
     * load instead of going through the adapter.
     */
    private CollectionAllFragment allFragment;
    private CollectionImageFragment imageFragment;
    private CollectionFileFragment fileFragment;
    private CollectionVideoFragment videoFragment;
    private CollectionRecordFragment recordFragment;
    private String[] tabTitles;

    /**
     * Each list is reused across reloads: clearLists empties them and buildMessages refills them,
     * so the fragments receive the same list objects every time. Every item lands in allMessages
     * and in at most one of the other four.
     */
    private List<PublicMessage> allMessages;
    private List<PublicMessage> imageMessages;
    private List<PublicMessage> fileMessages;
    private List<PublicMessage> videoMessages;
    private List<PublicMessage> recordMessages;
    /**
     * Read from the "IS_SEND_COLLECTION" extra and passed to every fragment along with its list,
     * marking that the screen was opened to pick an item to send.
     */
    private boolean sendMode = false;

    /**
     * Static handle to the live list screen; the file detail screen calls finish on it after
     * sending an item, so both screens close together.
     */
    public static MyCollectionActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        Objects.requireNonNull(getSupportActionBar()).hide();
        instance = this;
        // initData must run before loadCollections, since the network callback clears and fills
        // the lists it creates.
        initData();
        setupTabs();
        setupTabListener();
        loadCollections();
        // appDir must be set before the download path below is built from it, or the string
        // concatenation would produce a path starting with "null". Videos then download under
        // appDir/<userId>/Movies, so each user gets a separate folder.
        if (MyApplication.getInstance().appDir == null) {// 路径为空时先初始化
            MyApplication.getInstance().initAppDir();
        }
        // 视频下载目录
        DownloadManager.getInstance().setDownloadDir(MyApplication.getInstance().appDir + File.separator + coreManager.getSelf().getUserId() + File.separator + Environment.DIRECTORY_MOVIES);
        ActivityHelper.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any collected voice note that is playing, so audio does not continue once the
        // screen is hidden.
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the first chance to handle back; the screen closes only when the
        // call returns false.
        if (!JVCideoPlayerStandardforchat.backPress()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Releasing players in finish rather than in onBackPressed covers every close path,
        // including the finish triggered from the detail screen through instance.
        JCVideoPlayer.releaseAllVideos();
        super.finish();
    }

    private void initData() {
        // With five pages, a limit of 5 keeps every tab's fragment alive once created, so lists
        // delivered through showMessages are not dropped when the user swipes away.
        vpCollection.setOffscreenPageLimit(5);

        allMessages = new ArrayList<>();
        imageMessages = new ArrayList<>();
        fileMessages = new ArrayList<>();
        videoMessages = new ArrayList<>();
        recordMessages = new ArrayList<>();
        if (getIntent() != null) {
            // Defaults to false when the extra is absent.
            sendMode = getIntent().getBooleanExtra("IS_SEND_COLLECTION", false);
        }
    }

    private void setupTabs() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Titles are listed in the same order as the fragments added below.
        tabTitles = new String[]{getResources().getString(R.string.all),
                getResources().getString(R.string.s_image),
                getResources().getString(R.string.s_file),
                getResources().getString(R.string.s_video),
                getResources().getString(R.string.other)};
        allFragment = new CollectionAllFragment();
        imageFragment = new CollectionImageFragment();
        fileFragment = new CollectionFileFragment();
        videoFragment = new CollectionVideoFragment();
        recordFragment = new CollectionRecordFragment();
        fragmentList.add(allFragment);
        fragmentList.add(imageFragment);
        fragmentList.add(fileFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(recordFragment);

        //实例化ViewPageAdapter
        CollectionPagerAdapter friendViewPageAdapter = new CollectionPagerAdapter(getSupportFragmentManager(),
                fragmentList, tabTitles);
        vpCollection.setAdapter(friendViewPageAdapter);

        //将TabLayout同ViewPage绑定
        mTabLayout.setupWithViewPager(vpCollection);

        // setupWithViewPager builds the tabs from the adapter, so a tab can only be styled
        // afterwards. Only the first tab is styled here; the listener handles later selections.
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        assert tab != null;
        styleTab(tab);
    }

    /**
     * Replaces the tab's default view with a 16sp centered TextView in the highlight color, which
     * marks the selected tab.
     */
    private void styleTab(TabLayout.Tab tab) {
        final int checkedColor = getResources().getColor(R.color.color_2ca5e0);
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(checkedColor);
        textView.setGravity(Gravity.CENTER);
        textView.setText(tab.getText());
        tab.setCustomView(textView);
    }

    private void setupTabListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removing the custom view returns the tab to the TabLayout's default look, so
                // only the selected tab keeps the highlight.
                tab.setCustomView((View) null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fetches the whole collection for the signed-in user using the access token and user id; each
     * call replaces all data shown before.
     */
    private void loadCollections() {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        HttpClient.get().url(coreManager.getConfig().collectionListUrl).params(params).build()
                .execute(new JsonCallback2<CollectionEvery>(CollectionEvery.class) {
                    @Override
                    public void onResponse(ArrayResult<CollectionEvery> result) {
                        LoadingHelper.dismissLoading();
                        // The lists are emptied on every onResponse, but the fragments are
                        // refreshed only when the result code is 1 and data is present, through
                        // buildMessages.
                        clearLists();
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null) {
                                buildMessages(result.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        // On a network error the lists and fragments keep their previous contents.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void clearLists() {
        allMessages.clear();
        imageMessages.clear();
        fileMessages.clear();
        videoMessages.clear();
        recordMessages.clear();
    }

    /**
     * Converts each server item into a PublicMessage owned by the current user and picks a body
     * type and resource list from the item's type. It sorts the item into a tab list, then gives
     * every fragment its list together with sendMode. An empty input still calls showMessages with
     * empty lists.
     */
    public void buildMessages(List<CollectionEvery> cescList) {

        // Items with a type outside 1–5 match no branch, get no body, and appear only in the all
        // list.
        for (int i = 0; i < cescList.size(); i++) {
            CollectionEvery every = cescList.get(i);
            PublicMessage msg = new PublicMessage();
            msg.setUserId(coreManager.getSelf().getUserId());
            msg.setNickName(coreManager.getSelf().getNickName());
            msg.setTime( cescList.get(i).getCreateTime());
            msg.setMessageId(every.getEmojiId());
            msg.setFileName(every.getFileName());
            // Keeps only the part after the last '/', so "docs/a/report.pdf" becomes "report.pdf";
            // with no slash, lastIndexOf is -1 and the whole name is kept. A null name throws
            // inside the try, and the catch stores null.
            String fileName = every.getFileName();
            try {
                msg.setFileName(fileName.substring(fileName.lastIndexOf('/') + 1));
            } catch (Exception e) {
                msg.setFileName(fileName);
            }
            msg.setEmojiId(cescList.get(i).getEmojiId());
            PublicMessage.Body body = new PublicMessage.Body();
            body.setText(every.getCollectContent());
            // Type 5 becomes a text body whose text is the item's msg field, and it is listed
            // under the other tab.
            if (every.getType() == 5) {
                body.setType(1);
                every.setCollectContent(every.getMsg());
                body.setText(every.getCollectContent());
                msg.setBody(body);
                recordMessages.add(msg);
            } else if (every.getType() == 1) {
                body.setType(2);

                // The url field may hold several image addresses separated by commas; each becomes
                // its own resource sharing the item's file size, so "u1,u2" yields two resources.
                // An empty url leaves the image list empty.
                List<PublicMessage.Resource> imageUrls = new ArrayList<>();
                String images = every.getUrl();
                if (!TextUtils.isEmpty(images)) {
                    String urls[] = images.split(",");
                    for (String s : urls) {
                        PublicMessage.Resource i1 = new PublicMessage.Resource();
                        i1.setOriginalUrl(s);
                        i1.setSize(every.getFileSize());
                        imageUrls.add(i1);
                    }
                }
                body.setImages(imageUrls);
                msg.setBody(body);
                imageMessages.add(msg);
            } else if (every.getType() == 4) {
                //  录音消息
                body.setType(3);
                // Type 4 also goes to the other tab, so that tab holds both type 5 text items and
                // type 4 audio items.
                List<PublicMessage.Resource> audios = new ArrayList<>();
                PublicMessage.Resource i1 = new PublicMessage.Resource();
                i1.setLength(every.getFileLength());
                i1.setSize(every.getFileSize());
                i1.setOriginalUrl(every.getUrl());
                audios.add(i1);
                body.setAudios(audios);
                msg.setBody(body);
                recordMessages.add(msg);
            } else if (every.getType() == 2) {
                //  视频消息
                body.setType(4);
                List<PublicMessage.Resource> videos = new ArrayList<>();
                PublicMessage.Resource i1 = new PublicMessage.Resource();
                i1.setOriginalUrl(every.getUrl());
                i1.setLength(every.getFileLength());
                i1.setSize(every.getFileSize());
                videos.add(i1);
                body.setVideos(videos);
                msg.setBody(body);
                videoMessages.add(msg);
            } else if (every.getType() == 3) {
                //  文件消息
                body.setType(5);
                List<PublicMessage.Resource> files = new ArrayList<>();
                PublicMessage.Resource i1 = new PublicMessage.Resource();
                i1.setOriginalUrl(every.getUrl());
                i1.setLength(every.getFileLength());
                i1.setSize(every.getFileSize());
                files.add(i1);
                body.setFiles(files);
                msg.setBody(body);
                fileMessages.add(msg);
            }
            //  所有消息
            allMessages.add(msg);
        }
        allFragment.showMessages(allMessages, sendMode);
        imageFragment.showMessages(imageMessages, sendMode);
        fileFragment.showMessages(fileMessages, sendMode);
        videoFragment.showMessages(videoMessages, sendMode);
        recordFragment.showMessages(recordMessages, sendMode);
    }

    /*
     * 收藏更新
     * */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCollectionChanged(EventMyCollection event) {
        // A deletion on the detail screen posts this event; reloading re-queries the server
        // instead of removing the item locally.
        loadCollections();
    }

    /**
     * In send mode the chosen item goes back to the chat that opened this list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCollectionSend(CollectionEvent event) {
        // Only sets the result; the sender closes this screen, and the detail screen calls
        // instance.finish right after posting. The item is serialized to JSON under "data" for the
        // caller to parse.
        setResult(RESULT_OK, new Intent().putExtra("data", JSON.toJSONString(event.collectionEvery)));
    }
}
