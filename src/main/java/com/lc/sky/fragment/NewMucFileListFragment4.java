/*
 * Shows a room's shared files in a pull-to-refresh list and lets the user open or delete them. On
 * the first lazy load, initViews reads the type argument and the room and user data from the host
 * NewMucFileListActivity, builds the adapter over displayFiles and wires up refresh. Each onResume
 * calls loadMucFiles, which fills allFiles, copies only type 3 entries into displayFiles, and lets
 * updateListState switch between the list and the empty view. A long press runs showDeleteDialog,
 * then bindDeleteFrame, then either onRemoveGroupClicked (server delete through removeShare) or
 * onDeleteLocalClicked. The cannotRemove flag is shared between the dialog setup and the second
 * button's handler.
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
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NewMucFileListFragment4 extends BaseFragment {

    /**
     * Values for the ARG_TYPE argument; initViews copies the one given into fileType, which starts
     * as TYPE_ALL when no arguments are set.
     */
    public static final int TYPE_ALL = 1000;
    public static final int TYPE_IMAGE = 1001;
    public static final int TYPE_VIDEO = 1002;
    public static final int TYPE_DOC = 1003;

    /**
     * A new dialog is made for each group removal and is dismissed in both removeShare callbacks.
     */
    LoadingDialog2 loadingDialog;

    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    BaseQuickAdapter<MucFileBean, BaseViewHolder> adapter;
    /**
     * allFiles holds every entry fetched; displayFiles is the filtered subset and backs the
     * adapter, so click positions index into displayFiles.
     */
    List<MucFileBean> allFiles = new ArrayList<>();
    List<MucFileBean> displayFiles = new ArrayList<>();
    private static final String ARG_TYPE = "TYPE";
    /**
     * Page number sent with the list request; pull-to-refresh resets it to 0, and a page 0 result
     * clears both lists before adding.
     */
    private int pageIndex = 0;
    private String roomId;
    int fileType = TYPE_ALL;
    private int roomType;
    /**
     * Role taken from the host activity; values above 2 take the restricted branch in
     * bindDeleteFrame.
     */
    public int userRole;
    private String userId;
    /**
     * Set by bindDeleteFrame when the entry can be neither removed nor deleted, so the second
     * button only closes the dialog.
     */
    boolean cannotRemove = false;

    /**
     * Stores the type in the arguments bundle so it survives fragment re-creation; initViews reads
     * it back.
     */
    public static NewMucFileListFragment4 newInstance(int type) {
        NewMucFileListFragment4 fragment = new NewMucFileListFragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Views are built only on the creating lazy load and later calls do nothing; data loading is
     * left to onResume.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isCreate) {
        if (isCreate) initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the preview or detail screen refetches with
        // the current pageIndex.
        loadMucFiles(pageIndex);
    }

    private void initViews() {
        if (getArguments() != null) {
            fileType = getArguments().getInt(ARG_TYPE);
        }
        // The host must be a NewMucFileListActivity; any other host throws ClassCastException on
        // this cast.
        NewMucFileListActivity activity = (NewMucFileListActivity) getActivity();
        userRole = activity.getRole();
        roomId = activity.getRoomId();
        roomType = activity.getAllowUploadFile();
        userId = activity.getUserId2();

        // The adapter holds displayFiles itself, so changing that list and calling
        // notifyDataSetChanged is how rows update.
        adapter = new BaseQuickAdapter<MucFileBean, BaseViewHolder>(R.layout.adapter_new_mucfile_list, displayFiles) {

            @Override
            protected void convert(BaseViewHolder holder, MucFileBean mucFileBean) {
                ImageView avatar = (ImageView) holder.getView(R.id.avatar);
                TextView fileName = (TextView) holder.getView(R.id.fileName);
                TextView fileSize = (TextView) holder.getView(R.id.fileSize);
                TextView nameTv = (TextView) holder.getView(R.id.nameTv);
                TextView timeTv = (TextView) holder.getView(R.id.timeTv);

                fileName.setText("");
                fileSize.setText("");
                nameTv.setText(mucFileBean.getNickname());
                // Server time is in seconds and is multiplied by 1000L to get milliseconds for
                // formatting; for example 60 becomes 60000.
                timeTv.setText(TimeUtil.formatTime(mucFileBean.getTime() * 1000L));

                // Type 1 entries get a 100x100 thumbnail loaded from their URL; every other type
                // gets a static icon chosen by MucFileUtil.
                if (mucFileBean.getType() == 1) {
                    ImageLoader.displayImage(NewMucFileListFragment4.this.getContext(), mucFileBean.getUrl()
                            , 100
                            , 100
                            , avatar);
                } else {
                    MucFileUtil.setFileIcon(mucFileBean.getType(), avatar);
                }

            }
        };
        // Returning true marks the long press as handled.
        adapter.setOnItemLongClickListener((BaseQuickAdapter.OnItemLongClickListener) (adapter, view, position) -> {
            showDeleteDialog(position);
            return true;
        });
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            openDetail(position);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getContext(), 10)));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 so the result handler clears the old entries instead
                // of appending to them.
                pageIndex = 0;
                loadMucFiles(pageIndex);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mucfile_list;
    }

    /**
     * Requests one page of up to 1000 files for roomId with the session token; the callback
     * rebuilds the lists on success or only stops the spinner on failure.
     */
    public void loadMucFiles(int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("pageSize", 1000 + "");
        params.put("pageIndex", pageIndex + "");
        HttpClient.get().url(coreManager.getConfig().roomFileListUrl)
                .params(params)
                .build()
                .execute(new ListCallback<ArrayResult<MucFileBean>>(MucFileBean.class) {
                    @Override
                    public void onResponse(ArrayResult o) {
                        handleResult(o);
                    }

                    public void handleResult(ArrayResult<MucFileBean> result) {
                        if (Result.checkSuccess(getContext(), result)) {
                            // pageIndex here is the method parameter; any page other than 0 adds
                            // to the existing lists.
                            if (pageIndex == 0) {
                                allFiles.clear();
                                displayFiles.clear();
                            }
                            List<MucFileBean> data = result.getData();
                            allFiles.addAll(data);

                            // only files of type 3 are shown
                            displayFiles.addAll(allFiles);
                            // All entries are copied first, then entries of other types are
                            // removed; iterating allFiles rather than displayFiles keeps the list
                            // being iterated unchanged. Example: types 1, 3, 2 leave only the type
                            // 3 entry.
                            for (MucFileBean f : allFiles) {
                                if (f.getType() != 3)
                                    displayFiles.remove(f);
                            }
                            updateListState(displayFiles);
                        } else {
                            // On a failed check only the spinner stops; the list and the empty
                            // view keep their current state.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Passing null stops refreshing and shows the empty view, and the adapter
                        // is not notified.
                        updateListState(null);
                    }
                });
    }

    /**
     * Takes the entry now and resets cannotRemove so a previous dialog's state does not carry
     * over. Binding waits for the views-created callback because the frame's views exist only
     * after it is built.
     */
    private void showDeleteDialog(int pos) {
        cannotRemove = false;
        MucFileBean data = displayFiles.get(pos);
        MulFileDeleteSelectionFrame frame = new MulFileDeleteSelectionFrame(getContext());
        frame.setOnViewsCreatedListener(() -> {
            bindDeleteFrame(frame, data, pos);
        });
        frame.show();
    }

    /**
     * The first button removes the file from the group, the second deletes the local copy. For
     * role 2 or below, or for role above 2 on the user's own file, the group button is always
     * shown and the local button only when state is 5. For another user's file at role above 2,
     * state 5 shows only the local button; otherwise only a cancel button with the cannot-remove
     * tip is shown.
     */
    private void bindDeleteFrame(MulFileDeleteSelectionFrame frame, MucFileBean data, int pos) {
        TextView title = frame.getTitleView();
        TextView desc = frame.getTipView();
        TextView first = frame.getGroupButton();
        TextView second = frame.getLocalButton();
        String content = getString(R.string.remove_by_group);
        title.setText(getString(R.string.delete_file));
        first.setText(getString(R.string.delete_group));
        second.setText(getString(R.string.delete_local));
        if (this.userRole > 2) {
            if (data.getUserId().equals(userId)) {
                if (data.getState() == 5) {
                    content += "\n\n" + getString(R.string.remove_by_loval);
                } else {
                    // by group
                    second.setVisibility(View.GONE);
                    // When a single button remains it gets the ripple background drawable; the
                    // other single-button branches do the same.
                    first.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            } else {
                if (data.getState() == 5) {
                    // by local
                    content = getString(R.string.remove_by_loval);
                    first.setVisibility(View.GONE);
                    second.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                } else {
                    // cannot remove
                    cannotRemove = true;
                    content = getString(R.string.tip_cannot_remove_file);
                    second.setText(getString(R.string.cancel));
                    first.setVisibility(View.GONE);
                    second.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            }
        } else {
            if (data.getState() != 5) {
                second.setVisibility(View.GONE);
                first.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
            } else {
                content += "\n\n" + getString(R.string.remove_by_loval);
            }
        }
        desc.setText(content);
        // Handlers receive pos rather than the captured entry, so they read displayFiles when
        // clicked.
        first.setOnClickListener((v) -> {
            onRemoveGroupClicked(frame, pos, v);
        });
        second.setOnClickListener((v) -> {
            onDeleteLocalClicked(pos, frame, v);
        });
    }

    /**
     * Closes the dialog, then keeps a loading dialog in the field so removeShare's callbacks can
     * dismiss it, then asks the server to delete the share.
     */
    private void onRemoveGroupClicked(MulFileDeleteSelectionFrame frame, int pos, View v) {
        frame.dismiss();
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        removeShare(displayFiles.get(pos));
    }

    private void onDeleteLocalClicked(int pos, MulFileDeleteSelectionFrame frame, View v) {
        if (!cannotRemove) {
            // Only the local copy is deleted; the entry stays in displayFiles and the rows are
            // just redrawn.
            MucFileManager.getInstance().deleteLocalFile(displayFiles.get(pos));
            refreshAdapter();
        }
        frame.dismiss();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends roomId, userId and the entry's shareId to the delete URL. On success that exact object
     * is removed from displayFiles and the list is redrawn; on error only the loading dialog
     * closes.
     */
    private void removeShare(MucFileBean data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("shareId",  data.getShareId());
        HttpClient.get().url(coreManager.getConfig().roomFileDeleteUrl)
                .params(params)
                .build()
                .execute(new ListCallback<ArrayResult<MucFileBean>>(MucFileBean.class) {
                    @Override
                    public void onResponse(ArrayResult o) {
                        handleResult(o);
                    }

                    public void handleResult(ArrayResult<MucFileBean> result) {
                        loadingDialog.dismiss();
                        if (Result.checkSuccess(getContext(), result)) {
                            displayFiles.remove(data);
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void openDetail(int pos) {
        MucFileBean file = displayFiles.get(pos);
        // Type 1 entries with state 5 open MucFilePreviewActivity; all others open
        // MyCollectionMucFileDetails, and each receives the entry as the "data" extra.
        if (file.getState() == 5 && file.getType() == 1) {
            Intent intent = new Intent(getContext(), MucFilePreviewActivity.class);
            intent.putExtra("data", displayFiles.get(pos));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyCollectionMucFileDetails.class);
            intent.putExtra("data", displayFiles.get(pos));
            startActivity(intent);
        }
    }

    /**
     * Always stops the spinner, shows the list when it is non-empty and the empty layout
     * otherwise, and notifies the adapter only for a non-null list.
     */
    public void updateListState(List<?> list) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (list != null && list.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        }
        if (list != null)
            adapter.notifyDataSetChanged();
    }

}
