/*
 * Shows a group chat room's shared files as a pull-to-refresh list and lets the user open or
 * delete them. The host activity, cast to NewMucFileListActivity, supplies room id, user id and
 * role in initViews. loadData then fetches the room's file list over HTTP into fileList, which
 * backs the adapter, and updateEmptyState switches between the list and the empty view. A tap
 * opens a preview or a details screen. A long press opens a delete dialog whose buttons depend on
 * role, file owner and stored state, and lead either to a server-side removal or to a local file
 * deletion.
 */
package com.lc.sky.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.ui.me.MyCollectionMucFileDetails;
import com.lc.sky.ui.mucfile.MucFileManager;
import com.lc.sky.ui.mucfile.MucFilePreviewActivity;
import com.lc.sky.ui.mucfile.MucFileUtil;
import com.lc.sky.ui.mucfile.NewMucFileListActivity;
import com.lc.sky.ui.mucfile.bean.MucFileBean;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.LoadingDialog2;
import com.lc.sky.view.MulFileDeleteSelectionFrame;
import com.lc.sky.view.SpaceItemDecoration;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * describe: 所有文件
 */
public class NewMucFileListFragment1 extends BaseFragment {

    private static final String ARG_TYPE = "TYPE";
    /**
     * Values passed to newInstance and read back into fileType; TYPE_SHARED stays in effect when
     * the fragment has no arguments.
     */
    public final static int       TYPE_SHARED   = 1000;
    public final static int       TYPE_GROUP    = 1001;
    public final static int       TYPE_PERSONAL = 1002;
    public final static int       TYPE_RECENT   = 1003;

    /**
     * The adapter holds this same list object, so adding, clearing or removing here followed by
     * notifyDataSetChanged is how the rows change.
     */
    List<MucFileBean>                          fileList          = new ArrayList<>();
    BaseQuickAdapter<MucFileBean, BaseViewHolder> adapter;

    @BindView (R.id.recyclerView)
    RecyclerView      recyclerView;
    @BindView (R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;

    /**
     * Nothing here sets this to anything but 0, so every load asks for the first page and replaces
     * the list.
     */
    private int pageIndex = 0; //分页加载
    private int mucType; //群可管理文件上传
    private String roomId;
    private String userId;
    int fileType = TYPE_SHARED; //界面类型
    public int userRole;
    /**
     * Reset each time the delete dialog opens and set by bindDeleteDialog only when a member looks
     * at someone else's unstored file; onDeleteLocalClick checks it so that the local button then
     * only closes the dialog.
     */
    boolean deleteForbidden = false;
    /**
     * A new instance is made for each group removal and dismissed in both the success and error
     * callbacks of removeFromGroup.
     */
    LoadingDialog2 loadingDialog;



    /**
     * The type travels in the arguments Bundle under ARG_TYPE so that initViews can read it back.
     */
    public static NewMucFileListFragment1 newInstance(int type) {
        NewMucFileListFragment1 fragment = new NewMucFileListFragment1();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mucfile_list;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isResuming) {
        // Views and the adapter are set up only when isResuming is true; any other call to
        // onLazyLoad does nothing.
        if (isResuming) {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the preview or details screen refetches the
        // list.
        loadData(pageIndex);
    }

    /**
     * The cast requires the host to be a NewMucFileListActivity; any other activity throws
     * ClassCastException here.
     */
    private void initViews() {
        if (getArguments() != null) {
            fileType = getArguments().getInt(ARG_TYPE);
        }
        NewMucFileListActivity activity = (NewMucFileListActivity) getActivity();
        userRole = activity.getRole();
        roomId = activity.getRoomId();
        mucType = activity.getAllowUploadFile();
        userId = activity.getUserId2();

        // Rows are bound from fileList, each using the adapter_new_mucfile_list layout.
        adapter = new BaseQuickAdapter<MucFileBean, BaseViewHolder>(R.layout.adapter_new_mucfile_list, fileList) {
            @Override
            protected void convert(BaseViewHolder holder, MucFileBean item) {
                ImageView avatar = holder.getView(R.id.avatar); //文件类型图标
                TextView fileName = holder.getView(R.id.fileName);
                TextView fileSize = holder.getView(R.id.fileSize);
                TextView nameTv = holder.getView(R.id.nameTv);
                TextView timeTv = holder.getView(R.id.timeTv);

                // For types 1 and 3 the name and size are blanked explicitly, because a recycled
                // row could otherwise keep another file's text.
                if(item.getType()==1||item.getType()==3){ //类型1、3不显示名称和大小
                    fileName.setText("");
                    fileSize.setText("");
                }else{
                    fileName.setText(item.getName());
                    fileSize.setText(MucFileUtil.formatFileSize(item.getSize()));
                }

                nameTv.setText(item.getNickname());
                // The 1000L makes the product long, so a seconds value such as 1,700,000,000
                // becomes 1,700,000,000,000 ms without int overflow.
                timeTv.setText(TimeUtil.formatTime(item.getTime()*1000L));

                // Type 1 rows load a 100x100 thumbnail from the file URL; every other type gets a
                // fixed icon chosen by MucFileUtil from the type.
                if (item.getType() == 1) {
                    ImageLoader.displayImage(NewMucFileListFragment1.this.getContext(),item.getUrl() , 100, 100,avatar);
                } else {
                    MucFileUtil.setFileIcon(item.getType(),avatar);
                }
            }
        };

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adp,
                                           View view,
                                           int position) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp,
                                             View view,
                                             int position) {
                NewMucFileListFragment1.this.onItemClick(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 10 dp gap, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getContext(), 10.0F)));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 0, which clears fileList before the
                // new data is added.
                pageIndex = 0;
                loadData(pageIndex);
            }
        });
    }

    /**
     * Inside the callback, pageIndex means this parameter, not the field, so the
     * clear-on-first-page test uses the value that was sent.
     */
    public void loadData(int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // A page size of 1000 lets one request cover a room's files.
        params.put("pageSize", "1000");
        params.put("pageIndex", pageIndex + "");

        HttpClient.newRequest()
                .url(coreManager.getConfig().roomFileListUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2(MucFileBean.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ArrayResult<MucFileBean>) o);
                    }

                    public void handleResult(ArrayResult<MucFileBean> result) {
                        // On success with page 0 the old rows are cleared first; for example 3
                        // cached files and a 5-file reply leave exactly 5 rows, not 8.
                        if (Result.checkSuccess(NewMucFileListFragment1.this.getContext(), result)) {
                            if (pageIndex == 0) {
                                fileList.clear();
                            }
                            List<MucFileBean> list = result.getData();
                            fileList.addAll(list);
                            updateEmptyState(fileList);
                        } else {
                            // A failed result only stops the spinner; the old rows and the
                            // visibility of list and empty view stay as they were.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Passing null shows the empty layout but skips notifyDataSetChanged, so
                        // the adapter keeps its old rows behind it.
                        updateEmptyState(null);
                    }
                });
    }

    /**
     * The item and index are captured when the dialog opens; binding waits for the views-created
     * callback, since the dialog's views are inflated only once it is shown.
     */
    private void showDeleteDialog(int index) {
        deleteForbidden = false;
        MucFileBean item = fileList.get(index);
        MulFileDeleteSelectionFrame dlg = new MulFileDeleteSelectionFrame(getContext());
        dlg.setOnViewsCreatedListener(() ->{
                    bindDeleteDialog(dlg,item,index);
                } );
        dlg.show();
    }

    private void bindDeleteDialog(MulFileDeleteSelectionFrame dlg,MucFileBean item,int index){
        TextView title = dlg.getTitleView(); //删除文件
        TextView tip = dlg.getTipView();   //提示信息
        TextView delGroup = dlg.getGroupButton(); //从群共享移除
        TextView delLocal = dlg.getLocalButton(); //仅从本地移出
        String info = getString(R.string.remove_by_group);   //提示信息内容
        title.setText(getString(R.string.delete_file));
        delGroup.setText(getString(R.string.delete_group));
        delLocal.setText(getString(R.string.delete_local));

        // Roles above 2 take the member branch. Own file: both buttons when state is 5, otherwise
        // only group removal. Another member's file: only local removal when state is 5, otherwise
        // a single cancel button with deleteForbidden set.
        if(userRole > 2){ //含普通成员
            if(item.getUserId().equals(userId)){ //本人的文件
                if(item.getState()==5){           //入库
                    info = info+"\n\n"+getString(R.string.remove_by_loval); //提示：从本地移除
                }else{
                    delLocal.setVisibility(View.GONE); //未入库,没有本地删除的功能
                    // With one button left, the remaining button gets the ripple background on its
                    // own.
                    delGroup.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            }else{ //非本人的文件
                if(item.getState()==5){           //入库
                    info = getString(R.string.remove_by_loval); //提示：从仅本地移除
                    delGroup.setVisibility(View.GONE); //普通成员，没有GROUP删除功能
                    delLocal.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }else{                              //未入库
                    deleteForbidden = true;
                    info = getString(R.string.tip_cannot_remove_file);
                    delLocal.setText(getString(R.string.cancel));
                    delGroup.setVisibility(View.GONE); //普通成员，没有删除功能
                    delLocal.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            }
        }else{
            // Roles of 2 or less can always remove from the group; local removal is added only
            // when state is 5.
            if(item.getState()==5) {          //管理员
                info = info+"\n\n"+getString(R.string.remove_by_loval); //管理员可以从本地移除
            }else{
                delLocal.setVisibility(View.GONE); //未入库,没有本地删除的功能
                delGroup.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
            }
        }
        // info is built up by the branches above: the group text, with the local text appended
        // after a blank line, or replaced by a single text.
        tip.setText(info);

        //从群共享移出
        delGroup.setOnClickListener(v -> onDeleteGroupClick(dlg,index,v));
        //从本地移出
        delLocal.setOnClickListener(v -> onDeleteLocalClick(index,dlg,v));

    }

    /**
     * The dialog is closed and the loading dialog shown before the request; the item is looked up
     * again by the index captured when the dialog opened.
     */
    private void onDeleteGroupClick(MulFileDeleteSelectionFrame dlg,int index,View v){
        dlg.dismiss();
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        MucFileBean item = fileList.get(index);
        removeFromGroup(item);
    }

    /**
     * Local deletion goes through MucFileManager and leaves the entry in fileList; the redraw only
     * refreshes the visible rows.
     */
    private void onDeleteLocalClick(int index, MulFileDeleteSelectionFrame dlg, View v){
        if(!deleteForbidden){
            MucFileBean item = fileList.get(index);
            MucFileManager.getInstance().deleteLocalFile(item);
            refreshAdapter();
        }
        dlg.dismiss();
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * The server identifies the file by its shareId, together with the room and the current user.
     */
    private void removeFromGroup(MucFileBean item){
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId",userId);
        params.put("shareId", item.getShareId());

        HttpClient.newRequest()
                .url(coreManager.getConfig().roomFileDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2(MucFileBean.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ArrayResult<MucFileBean>) o);
                    }
                    public void handleResult(ArrayResult<MucFileBean> result) {
                        // Dismissed before the result check, so the loading dialog closes whether
                        // or not the server accepted the removal.
                        loadingDialog.dismiss();
                        if (Result.checkSuccess(NewMucFileListFragment1.this.getContext(), result)) {
                            // The removal matches the captured item object rather than its index,
                            // so rows that moved during the request do not cause the wrong one to
                            // be removed.
                            fileList.remove(item);
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }



    /**
     * Stored image files (state 5, type 1) open the preview; every other file opens the details
     * screen, in both cases with the bean passed as the data extra.
     */
    private void onItemClick(int position) {
        MucFileBean item = fileList.get(position);
        if (item.getState() == 5 && item.getType() == 1) {
            Intent i = new Intent(getContext(), MucFilePreviewActivity.class);
            i.putExtra("data", fileList.get(position));
            startActivity(i);
        }else{
            Intent i = new Intent(getContext(), MyCollectionMucFileDetails.class);
            i.putExtra("data", fileList.get(position));
            startActivity(i);
        }
    }



    /**
     * Called after every load: it stops the refresh spinner and shows either the list or the empty
     * layout.
     */
    public void updateEmptyState(List<?> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // For null or an empty list the list container is hidden and the empty layout shown in its
        // place; otherwise the reverse.
        if (data == null || data.size() <= 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        }

        // Null means the request failed, so the adapter is left as is.
        if(data!=null){
            adapter.notifyDataSetChanged();
        }

    }




}
