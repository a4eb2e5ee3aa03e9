/*
 * Shows a group's shared files in a pull-to-refresh list and lets the user open them or remove
 * them. Room, role and user id are read once from the hosting NewMucFileListActivity when the
 * first lazy load builds the views, and every resume or pull reloads page 0 from the server. Each
 * load rebuilds allFiles and then the filtered visibleFiles, which the adapter shows directly. A
 * long press opens a delete dialog whose options depend on the user's role, the uploader and the
 * file's state. Its callbacks then delete on the server or locally and refresh the same list.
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

public class NewMucFileListFragment3 extends BaseFragment {

    public static final int REQUEST_CODE_FIRST = 1000;
    public static final int REQUEST_CODE_SECOND = 1001;
    public static final int REQUEST_CODE_THIRD = 1002;
    public static final int REQUEST_CODE_FOURTH = 1003;
    private static final String ARG_TYPE = "TYPE";
    public int userRole;
    BaseQuickAdapter<MucFileBean, BaseViewHolder> adapter;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;
    LoadingDialog2 loadingDialog;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    List<MucFileBean> allFiles = new ArrayList<>();
    List<MucFileBean> visibleFiles = new ArrayList<>();
    private String roomId;
    private int roomType;
    private int pageIndex = 0;
    private String currentUserId;
    /**
     * Starts as REQUEST_CODE_FIRST and is overwritten by the "TYPE" argument that newInstance
     * stores.
     */
    int fileType = REQUEST_CODE_FIRST;
    /**
     * Set per dialog in bindDeleteOptions. When true, the local button only dismisses the dialog.
     */
    boolean cannotRemove = false;

    public static NewMucFileListFragment3 newInstance(int type) {
        NewMucFileListFragment3 fragment = new NewMucFileListFragment3();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isFirstLoad) {
        // Views, adapter and listeners are built only on the first lazy load, so they are never
        // added twice.
        if (isFirstLoad) {
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageIndex is only ever set to 0 in this class, so each resume clears and refetches the
        // whole list.
        loadFiles(pageIndex);
    }

    private void initView() {
        if (getArguments() != null) {
            fileType = getArguments().getInt(ARG_TYPE);
        }
        // The cast throws if the fragment is hosted by any other activity, so this fragment
        // requires NewMucFileListActivity as its host.
        NewMucFileListActivity activity = (NewMucFileListActivity) getActivity();
        userRole = activity.getRole();                        // 本群当前用户群角色
        roomId = activity.getRoomId();                      // 群id
        roomType = activity.getAllowUploadFile();
        currentUserId = activity.getUserId2();           // 当前用户id
        // 设置适配器
        adapter = new BaseQuickAdapter<MucFileBean, BaseViewHolder>(R.layout.adapter_new_mucfile_list, visibleFiles) {
            @Override
            protected void convert(BaseViewHolder helper, MucFileBean item) {
                ImageView avatar;
                TextView fileName, fileSize, nameTv, timeTv;
                avatar = helper.getView(R.id.avatar);
                fileName = helper.getView(R.id.fileName);
                fileSize = helper.getView(R.id.fileSize);
                nameTv = helper.getView(R.id.nameTv);
                timeTv = helper.getView(R.id.timeTv);
                fileName.setText(item.getName());
                fileSize.setText(MucFileUtil.formatFileSize(item.getSize()));
                nameTv.setText(item.getNickname());
                // The item time is multiplied by 1000 before formatting, so a time of 1500 becomes
                // 1,500,000.
                timeTv.setText(TimeUtil.formatTime(item.getTime() * 1000L));
                // Type 1 items get a 100x100 thumbnail loaded from their URL, and every other type
                // gets the icon MucFileUtil picks for that type.
                if (item.getType() == 1) {
                    ImageLoader.displayImage(NewMucFileListFragment3.this.getContext(), item.getUrl(), 100, 100, avatar);
                } else {
                    MucFileUtil.setFileIcon(item.getType(), avatar);
                }
            }
        };
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the normal item click does not also
                // open the file.
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openFileDetail(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getContext(), 10.0F)));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 0, which makes handleResult clear both lists
                // before adding the response.
                pageIndex = 0;
                loadFiles(pageIndex);
            }
        });
    }

    public void loadFiles(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // With a page size of 1000, a single request is expected to return the whole file list.
        params.put("pageSize", "1000");
        params.put("pageIndex", page + "");
        HttpClient.newRequest()
                .url(coreManager.getConfig().roomFileListUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2(MucFileBean.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ArrayResult<MucFileBean>) response);
                    }

                    public void handleResult(ArrayResult<MucFileBean> result) {
                        if (Result.checkSuccess(NewMucFileListFragment3.this.getContext(), result)) {
                            // Only a page-0 load empties both lists. Any other page appends to
                            // what is already there.
                            if (page == 0) {
                                allFiles.clear();
                                visibleFiles.clear();
                            }
                            List<MucFileBean> list = result.getData();
                            allFiles.addAll(list);
                            // visibleFiles is refilled from all of allFiles and then stripped of
                            // types 1 and 3 using equals-based removal. For example, types [1, 2,
                            // 3, 4] leave [2, 4].
                            visibleFiles.addAll(allFiles);
                            for (MucFileBean bean : allFiles) {
                                if (bean.getType() == 3 || bean.getType() == 1) {
                                    visibleFiles.remove(bean);
                                }
                            }

                            showData(visibleFiles);
                        } else {
                            // A failed result only stops the spinner, so the lists and the visible
                            // layout stay as they were.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Passing null shows the empty layout but skips notifyDataSetChanged, so
                        // the adapter keeps its old rows behind it.
                        showData(null);
                    }
                });
    }

    private void showDeleteDialog(int position) {
        // The flag is reset before each dialog, so a cancel-only state from an earlier file does
        // not carry over.
        cannotRemove = false;
        MucFileBean bean = visibleFiles.get(position);

        MulFileDeleteSelectionFrame deleteSelectionFrame = new MulFileDeleteSelectionFrame(getContext());
        // The option labels and handlers are set in the frame's views-created callback, not right
        // after construction, so the getters in bindDeleteOptions run only once the frame reports
        // its views.
        deleteSelectionFrame.setOnViewsCreatedListener(() -> bindDeleteOptions(deleteSelectionFrame, bean, position));
        deleteSelectionFrame.show();
    }

    private void bindDeleteOptions(MulFileDeleteSelectionFrame frame, MucFileBean bean, int position) {
        TextView title = frame.getTitleView();
        TextView message = frame.getTipView();
        TextView groupButton = frame.getGroupButton();
        TextView localButton = frame.getLocalButton();

        String messageText = getString(R.string.remove_by_group);
        title.setText(getString(R.string.delete_file));
        groupButton.setText(getString(R.string.delete_group));
        localButton.setText(getString(R.string.delete_local));

        // A role above 2 makes the options depend on whether the current user uploaded the file.
        // Any role of 2 or below gets the same options as an uploader.
        if (userRole > 2) {
            if (bean.getUserId().equals(currentUserId)) {
                // State 5 adds the local-delete choice beside the group removal. Otherwise only
                // the group button stays and takes the single-button background.
                if (bean.getState() == 5) {
                    messageText = messageText + "\n\n" + getString(R.string.remove_by_loval);
                } else {
                    localButton.setVisibility(View.GONE);
                    groupButton.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            } else {
                // For someone else's file, state 5 allows only a local delete. Any other state
                // shows a cannot-remove tip, relabels the local button as cancel and sets
                // cannotRemove. For example, role 3, another uploader and state 2 leave just a
                // cancel button.
                if (bean.getState() == 5) {
                    messageText = getString(R.string.remove_by_loval);
                    groupButton.setVisibility(View.GONE);
                    localButton.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                } else {
                    cannotRemove = true;
                    messageText = getString(R.string.tip_cannot_remove_file);
                    localButton.setText(getString(R.string.cancel));
                    groupButton.setVisibility(View.GONE);
                    localButton.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
                }
            }
        } else {
            if (bean.getState() == 5) {
                messageText = messageText + "\n\n" + getString(R.string.remove_by_loval);
            } else {
                localButton.setVisibility(View.GONE);
                groupButton.setBackground(getResources().getDrawable(R.drawable.dialog_tip_selector_background_ripple));
            }
        }
        message.setText(messageText);

        // Both handlers capture the list position, and the bean is looked up again from
        // visibleFiles when the button is clicked.
        groupButton.setOnClickListener((v) -> onRemoveFromGroupClick(frame, position, v));
        localButton.setOnClickListener((v) -> onDeleteLocalClick(position, frame, v));
    }

    private void onRemoveFromGroupClick(MulFileDeleteSelectionFrame deleteSelectionFrame, int position, View v) {
        deleteSelectionFrame.dismiss();
        // The loading dialog is kept in a field so the deleteShare callback can dismiss it on both
        // success and error.
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.show();
        deleteShare(visibleFiles.get(position));
    }

    private void onDeleteLocalClick(int position, MulFileDeleteSelectionFrame deleteSelectionFrame, View v) {
        // When cannotRemove is set, the button reads cancel, so the click only closes the dialog.
        if (!cannotRemove) {
            MucFileManager.getInstance().deleteLocalFile(visibleFiles.get(position));
            refreshAdapter();
        }
        deleteSelectionFrame.dismiss();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除共享
     */
    private void deleteShare(MucFileBean fileBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", currentUserId);
        // The server removal is keyed by the bean's shareId together with the room and the current
        // user.
        params.put("shareId", fileBean.getShareId());
        HttpClient.newRequest()
                .url(coreManager.getConfig().roomFileDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2(MucFileBean.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ArrayResult<MucFileBean>) response);
                    }

                    public void handleResult(ArrayResult<MucFileBean> result) {
                        loadingDialog.dismiss();
                        if (Result.checkSuccess(NewMucFileListFragment3.this.getContext(), result)) {
                            // Only visibleFiles loses the bean here. allFiles still holds it until
                            // the next page-0 load clears both lists.
                            visibleFiles.remove(fileBean);
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void openFileDetail(int position) {
        MucFileBean fileBean = visibleFiles.get(position);
        // Only a file with state 5 and type 1 goes to the preview screen. Every other file opens
        // the details screen, and both receive the bean under the "data" extra.
        if (fileBean.getState() == 5 && fileBean.getType() == 1) {
            Intent intent = new Intent(getContext(), MucFilePreviewActivity.class);
            intent.putExtra("data", visibleFiles.get(position));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), MyCollectionMucFileDetails.class);
            intent.putExtra("data", visibleFiles.get(position));
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mucfile_list;
    }

    public void showData(List<?> data) {
        // The spinner is stopped first, so both the success path and the error path end any
        // pull-to-refresh in progress.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null or empty list hides the list and shows the empty layout. For example, a
        // successful load whose files were all filtered out leaves size 0 and shows the empty
        // layout.
        if (data != null && data.size() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        }
        if (data != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
