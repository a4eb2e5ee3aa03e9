/*
 * Lists only the image files of a group chat room, using the same fetch, open and delete flow as
 * the all-files list. loadData fetches every file of the room into fileList, then copies only the
 * entries of type 1 into filteredList, which is what the adapter, clicks and the delete dialog
 * index into. A long press opens a delete dialog whose buttons depend on the user's role, file
 * owner and stored state. Group removal drops the item from filteredList on success, and local
 * deletion only redraws. updateEmptyState judges emptiness by filteredList, so a room with files
 * but no images shows the empty layout.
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
 * describe: 图片文件
 */
public class NewMucFileListFragment2 extends BaseFragment {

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
     * fileList holds the whole server reply; filteredList holds only its type 1 entries and is the
     * list the adapter draws.
     */
    List<MucFileBean>                          fileList          = new ArrayList<>();
    List<MucFileBean>                          filteredList          = new ArrayList<>();
    BaseQuickAdapter<MucFileBean, BaseViewHolder> adapter;

    @BindView (R.id.recyclerView)
    RecyclerView      recyclerView;
    @BindView (R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;

    /**
     * Nothing here sets this to anything but 0, so every load clears both lists and rebuilds them.
     */
    private int pageIndex = 0; //分页加载
    private int mucType; //群可管理文件上传
    private String roomId;
    private String userId;
    int fileType = TYPE_SHARED; //界面类型
    public int userRole;
    /**
     * Reset each time the delete dialog opens and set only for a member looking at another
     * member's unstored file; onDeleteLocalClick then only closes the dialog.
     */
    boolean deleteForbidden = false;
    /**
     * Created for each group removal and dismissed in both callbacks of removeFromGroup.
     */
    LoadingDialog2 loadingDialog;



    /**
     * The type is stored in the arguments Bundle under ARG_TYPE for initViews to read.
     */
    public static NewMucFileListFragment2 newInstance(int type) {
        NewMucFileListFragment2 fragment = new NewMucFileListFragment2();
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
        // Views and the adapter are built only when isResuming is true.
        if (isResuming) {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, for example after returning from the preview screen.
        loadData(pageIndex);
    }

    private void initViews() {
        if (getArguments() != null) {
            fileType = getArguments().getInt(ARG_TYPE);
        }
        // The host must be a NewMucFileListActivity, or this cast throws ClassCastException.
        NewMucFileListActivity activity = (NewMucFileListActivity) getActivity();
        userRole = activity.getRole();
        roomId = activity.getRoomId();
        mucType = activity.getAllowUploadFile();
        userId = activity.getUserId2();

        // The adapter is backed by filteredList, so positions from clicks index filteredList, not
        // fileList.
        adapter = new BaseQuickAdapter<MucFileBean, BaseViewHolder>(R.layout.adapter_new_mucfile_list, filteredList) {
            @Override
            protected void convert(BaseViewHolder holder, MucFileBean item) {
                ImageView avatar = holder.getView(R.id.avatar); //文件类型图标
                TextView fileName = holder.getView(R.id.fileName);
                TextView fileSize = holder.getView(R.id.fileSize);
                TextView nameTv = holder.getView(R.id.nameTv);
                TextView timeTv = holder.getView(R.id.timeTv);

                // Name and size are always blank in this list, so rows show only the thumbnail or
                // icon, the uploader and the time.
                fileName.setText("");
                fileSize.setText("");

                nameTv.setText(item.getNickname());
                // The 1000L makes the multiplication long, so a seconds value like 1,700,000,000
                // scales to milliseconds without int overflow.
                timeTv.setText(TimeUtil.formatTime(item.getTime()*1000L));

                // Type 1 rows load a 100x100 thumbnail from the URL; any other type falls back to
                // MucFileUtil's icon.
                if (item.getType() == 1) {
                    ImageLoader.displayImage(NewMucFileListFragment2.this.getContext(),item.getUrl() , 100, 100,avatar);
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
                // Returning true consumes the long press so the plain click listener does not also
                // run.
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp,
                                             View view,
                                             int position) {
                NewMucFileListFragment2.this.onItemClick(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 10 dp gap between rows, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getContext(), 10.0F)));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0, which clears both lists before refilling.
                pageIndex = 0;
                loadData(pageIndex);
            }
        });
    }

    /**
     * The pageIndex used in the callback is this parameter, since it shadows the field.
     */
    public void loadData(int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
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
                        // Both lists are cleared together on page 0 so that filteredList is never
                        // rebuilt on top of stale entries.
                        if (Result.checkSuccess(NewMucFileListFragment2.this.getContext(), result)) {
                            if (pageIndex == 0) {
                                fileList.clear();
                                filteredList.clear();
                            }
                            List<MucFileBean> list = result.getData();
                            fileList.addAll(list);
                            //只保留图片文件
                            filteredList.addAll(fileList);
                            for(MucFileBean file:fileList){
                                if(file.getType()!=1){
                                    filteredList.remove(file);
                                }
                            }

                            // Emptiness is judged on the filtered list, so a reply with only
                            // documents shows the empty layout.
                            updateEmptyState(filteredList);
                        } else {
                            // On a failed result only the spinner stops; both lists keep their
                            // previous contents.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // null shows the empty layout and skips notifyDataSetChanged, leaving the
                        // adapter's rows as they were.
                        updateEmptyState(null);
                    }
                });
    }

    /**
     * The item comes from filteredList at the clicked position; the dialog content is filled in
     * only after its views exist.
     */
    private void showDeleteDialog(int index) {
        deleteForbidden = false;
        MucFileBean item = filteredList.get(index);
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
        // only group removal. Someone else's file: local removal alone when state is 5, otherwise
        // a single cancel button with deleteForbidden set.
        if(userRole > 2){ //含普通成员
            if(item.getUserId().equals(userId)){ //本人的文件
                if(item.getState()==5){           //入库
                    info = info+"\n\n"+getString(R.string.remove_by_loval); //提示：从本地移除
                }else{
                    delLocal.setVisibility(View.GONE); //未入库,没有本地删除的功能
                    // The one remaining button gets the ripple background on its own.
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
            // Roles of 2 or less keep group removal for any file and get local removal when state
            // is 5.
            if(item.getState()==5) {          //管理员
                info = info+"\n\n"+getString(R.string.remove_by_loval); //管理员可以从本地移除
            }else{
                delLocal.setVisibility(View.GONE); //未入库,没有本地删除的功能
                delGroup.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
            }
        }
        // info is built up by the branches above, either as the group text plus the local text
        // after a blank line or as a single replaced text.
        tip.setText(info);

        //从群共享移出
        delGroup.setOnClickListener(v -> onDeleteGroupClick(dlg,index,v));
        //从本地移出
        delLocal.setOnClickListener(v -> onDeleteLocalClick(index,dlg,v));

    }

    /**
     * Closes the choice dialog and shows the loading dialog before the request; the item is
     * fetched again by the captured index.
     */
    private void onDeleteGroupClick(MulFileDeleteSelectionFrame dlg,int index,View v){
        dlg.dismiss();
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        MucFileBean item = filteredList.get(index);
        removeFromGroup(item);
    }

    /**
     * MucFileManager deletes only the local copy; the entry stays in both lists and the rows are
     * just redrawn.
     */
    private void onDeleteLocalClick(int index, MulFileDeleteSelectionFrame dlg, View v){
        if(!deleteForbidden){
            MucFileBean item = filteredList.get(index);
            MucFileManager.getInstance().deleteLocalFile(item);
            refreshAdapter();
        }
        dlg.dismiss();
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * The file is identified to the server by its shareId together with the room and the current
     * user.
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
                        // Dismissed before the success check so the loading dialog closes for any
                        // server answer.
                        loadingDialog.dismiss();
                        if (Result.checkSuccess(NewMucFileListFragment2.this.getContext(), result)) {
                            // Only filteredList loses the removed item, matched by object rather
                            // than by index.
                            filteredList.remove(item);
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
     * A stored image (state 5 and type 1) opens the preview; anything else opens the details
     * screen, with the bean passed as the data extra.
     */
    private void onItemClick(int position) {
        MucFileBean item = filteredList.get(position);
        if (item.getState() == 5 && item.getType() == 1) {
            Intent i = new Intent(getContext(), MucFilePreviewActivity.class);
            i.putExtra("data", filteredList.get(position));
            startActivity(i);
        }else{
            Intent i = new Intent(getContext(), MyCollectionMucFileDetails.class);
            i.putExtra("data", filteredList.get(position));
            startActivity(i);
        }
    }



    /**
     * Runs after each load: it stops the spinner, then shows either the list or the empty layout.
     */
    public void updateEmptyState(List<?> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // For null or empty data the empty layout replaces the list container; otherwise the list
        // is shown.
        if (data == null || data.size() <= 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        }

        // null marks a failed request, so no redraw is requested.
        if(data!=null){
            adapter.notifyDataSetChanged();
        }

    }




}
