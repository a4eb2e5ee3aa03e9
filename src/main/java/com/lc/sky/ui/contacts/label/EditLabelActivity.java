/*
 * Edits or creates a contact label. The starting name, the member list, the label id and two mode
 * flags arrive as intent extras; initData reads them and fills a name field and a five-column grid
 * of member avatars. In delete mode each member shows its own remove icon, and the add icon passes
 * the current member ids to ChoiceLabelFriendsActivity. Saving either creates the label and then
 * sets its members, or sends a rename when the trimmed name changed and, without waiting for it,
 * sends the member update. The member update dismisses the loading dialog, writes the JSON id list
 * to LabelDao and finishes with RESULT_OK.
 */
package com.lc.sky.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import org.jsoup.helper.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 编辑标签界面
 */
public class EditLabelActivity extends BaseActivity {

    /**
     * The view fields below are assigned by EditLabelActivity_ViewBinding, so they are null until
     * that binding runs and again after unbind.
     */
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.tagNameEt)
    EditText tagNameEt;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.saveBt)
    Button saveBt;
    @BindView(R.id.deleteAllFriendIv)
    ImageView deleteAllFriendIv;
    @BindView(R.id.deleteFriendIv)
    ImageView deleteFriendIv;
    @BindView(R.id.addFriendIv)
    ImageView addFriendIv;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;

    /**
     * 好友列表
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * Name the screen was opened with; save compares the trimmed field text with it to decide
     * whether a rename request is needed.
     */
    private String originalTagName;
    /**
     * Server group id of an existing label; when it is blank, label is never loaded.
     */
    private String labelId;
    /**
     * Local copy of the label read from LabelDao; its group id addresses the rename and member
     * requests, and its stored userIdList seeds the members in edit-and-select mode.
     */
    private Label label;
    /**
     * 为true时保存会新建标签
     */
    private boolean isEditLabel;
    /**
     * 编辑标签并选人
     */
    private boolean editAndSelectFriends;
    /**
     * Owner id that scopes the LabelDao and FriendDao lookups and updates made in this screen.
     */
    private String currentUserId;

    /**
     * @param isEditLabel 为true时保存会新建标签
     * @param labelId     标签Id
     */
    public static Intent createIntent(Context context, List<Friend> friends, String tagName,
                                      boolean isEditLabel, String labelId, boolean editAndSelectFriends) {
        // The friend list goes in as a Serializable extra, so callers must pass a serializable
        // List such as ArrayList; initData casts it back to List<Friend>.
        return new Intent(context, EditLabelActivity.class)
                .putExtra(EXTRA_EDIT_AND_SELECT_FRIENDS, editAndSelectFriends)
                .putExtra(EXTRA_SORT_FRIENDS, (Serializable) friends)
                .putExtra(EXTRA_TAG_NAME, tagName)
                .putExtra(EXTRA_IS_EDIT_LABEL, isEditLabel)
                .putExtra(EXTRA_LABEL_ID, labelId);
    }

    /**
     * Extra keys shared by createIntent and initData; initData removes each one after reading it.
     */
    public static final String EXTRA_EDIT_AND_SELECT_FRIENDS = "edit_and_select_friends";
    public static final String EXTRA_SORT_FRIENDS = "sort_friends";
    public static final String EXTRA_TAG_NAME = "tag_name";
    public static final String EXTRA_IS_EDIT_LABEL = "is_edit_label";
    public static final String EXTRA_LABEL_ID = "label_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData writes to the views bound from this layout, so it must run after
        // setContentView.
        setContentView(R.layout.activity_edit_label);

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside initData return the new intent, so a relaunch onto this
        // instance reloads the name, members and mode from it instead of from the first intent.
        setIntent(intent);

        initData();
    }

    /**
     * 初始化传递的数据
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        getSupportActionBar().hide();

        if (friends != null || friends.size() > 0) {
            friends.clear();
        }

        currentUserId = coreManager.getSelf().getUserId();
        friends = (List<Friend>) getIntent().getSerializableExtra(EXTRA_SORT_FRIENDS);
        originalTagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
        labelId = getIntent().getStringExtra(EXTRA_LABEL_ID);
        isEditLabel = getIntent().getBooleanExtra(EXTRA_IS_EDIT_LABEL, false);
        editAndSelectFriends = getIntent().getBooleanExtra(EXTRA_EDIT_AND_SELECT_FRIENDS, false);
        // Extras are stripped once read, so any later read of this same intent gets null strings,
        // false flags and no friend list.
        getIntent().removeExtra(EXTRA_SORT_FRIENDS);
        getIntent().removeExtra(EXTRA_TAG_NAME);
        getIntent().removeExtra(EXTRA_LABEL_ID);
        getIntent().removeExtra(EXTRA_IS_EDIT_LABEL);
        getIntent().removeExtra(EXTRA_EDIT_AND_SELECT_FRIENDS);

        // A non-blank starting name is shown with the cursor at its end and save enabled;
        // otherwise save starts disabled until the text watcher sees input.
        if (!StringUtil.isBlank(originalTagName)) {
            tagNameEt.setText(originalTagName);
            tagNameEt.setSelection(originalTagName.length());
            saveBt.setEnabled(true);
        } else {
            saveBt.setEnabled(false);
        }

        // A label is loaded from the local store only when the id is non-blank; when creating,
        // label stays null.
        if (!StringUtil.isBlank(labelId)) {
            label = LabelDao.getInstance().getLabel(currentUserId, labelId);
        }

        // When editing an existing label in edit-and-select mode, the members come from the
        // label's stored JSON id list: each id is looked up in the local friend table and
        // appended, and ids with no local friend are skipped. Example: stored ["a","b","c"] with
        // only a and c known locally gives two members.
        if (!isEditLabel && editAndSelectFriends) {
            List<String> uIds = JSON.parseArray(label.getUserIdList(), String.class);
            if (uIds != null) {
                for (String uId : uIds) {
                    Friend friend = FriendDao.getInstance().getFriend(currentUserId, uId);
                    if (friend != null) {
                        friends.add(friend);
                    }
                }
            }
        }

        // Each grid item shows the avatar and the remark name, or the nickname when the remark is
        // blank, plus a remove icon whose visibility follows the delete flag that
        // setAllFriendsDeletable sets.
        adapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.adapter_edit_label, friends) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                RoundedImageView imageView = helper.getView(R.id.avatarIv);
                TextView nameTv = helper.getView(R.id.nameTv);
                ImageView deleteFriendIv = helper.getView(R.id.deleteSingleFriendIv);
                AvatarLoader.getInstance().displayAvatar(item.getUserId(), imageView, true);
                nameTv.setText(StringUtil.isBlank(item.getRemarkName()) ? item.getNickName() : item.getRemarkName());
                if (item.isDelete()) {
                    deleteFriendIv.setVisibility(View.VISIBLE);
                } else {
                    deleteFriendIv.setVisibility(View.GONE);
                }
                // The layout position is read when the icon is clicked, not when the item is
                // bound, so earlier removals that shifted items still remove the member that was
                // tapped.
                deleteFriendIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除Item
                        friends.remove(helper.getLayoutPosition());
                        adapter.notifyDataSetChanged();

                        // Removing the last member ends delete mode: the grid is hidden and the
                        // add and delete icons return, the same state a deleteAllFriendIv click
                        // restores.
                        if (friends.size() == 0) {
                            // 不显示空Recycler
                            recyclerView.setVisibility(View.GONE);
                            // 隐藏Delete按钮时，显示的添加好友，删除好友按钮恢复可见
                            setAllFriendsDeletable(false);
                            deleteAllFriendIv.setVisibility(View.GONE);
                            addFriendIv.setVisibility(View.VISIBLE);
                            // The outer field is named explicitly because the local deleteFriendIv
                            // above shadows it.
                            EditLabelActivity.this.deleteFriendIv.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        // Five avatars per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // An empty member list hides the grid instead of leaving an empty area.
        if (friends.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // 标签名称发生变化，监听变化，更新保存按钮的可点击状态
        tagNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled whenever the field holds at least one character, spaces
                // included.
                if (s.length() > 0) {
                    saveBt.setEnabled(true);
                } else {
                    saveBt.setEnabled(false);
                }
            }
        });
    }

    /**
     * Created anew by each initData call; item removal and setAllFriendsDeletable call
     * notifyDataSetChanged on it.
     */
    BaseQuickAdapter<Friend, BaseViewHolder> adapter;

    /**
     * Dispatches the five bound click targets; deleteFriendIv and deleteAllFriendIv switch delete
     * mode on and off and swap which of the three icons is visible.
     */
    @OnClick({R.id.deleteFriendIv, R.id.addFriendIv, R.id.deleteAllFriendIv, R.id.parentLayout,
            R.id.saveBt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.deleteFriendIv:
                // Entering delete mode leaves deleteAllFriendIv as the only icon shown; tapping it
                // ends the mode.
                deleteAllFriendIv.setVisibility(View.VISIBLE);
                addFriendIv.setVisibility(View.GONE);
                deleteFriendIv.setVisibility(View.GONE);
                setAllFriendsDeletable(true);
                break;

            case R.id.deleteAllFriendIv:
                setAllFriendsDeletable(false);
                deleteAllFriendIv.setVisibility(View.GONE);
                addFriendIv.setVisibility(View.VISIBLE);
                deleteFriendIv.setVisibility(View.VISIBLE);
                break;

            // Passes on the mode, the trimmed current name, the member ids as a JSON array and the
            // label id, so the chooser starts from the members shown here. Example: members with
            // ids a and b are sent as ["a","b"].
            case R.id.addFriendIv:
                // 获取Item数据的userId，传递给联系人选择界面
                List<String> listUserIds = new ArrayList<>();
                for (int i = 0; i < friends.size(); i++) {
                    listUserIds.add(friends.get(i).getUserId());
                }
                startActivity(ChoiceLabelFriendsActivity.newIntent(mContext, isEditLabel,
                        tagNameEt.getText().toString().trim(), JSON.toJSONString(listUserIds), labelId));
                break;

            // Tapping the background dismisses the soft keyboard.
            case R.id.parentLayout:
                hideKeyboard();
                break;

            case R.id.saveBt:
                // In create mode createLabel shows its own loading dialog and starts the member
                // update itself, so the path below is skipped.
                if (isEditLabel) {
                    createLabel();
                    return;
                }

                // The rename and the member update are sent one after the other without waiting
                // for each other; only the member update dismisses this dialog and closes the
                // screen. Example: original Work with field text "Work " trims to Work, so only
                // the members are sent.
                LoadingHelper.showLoading(this);
                if (!originalTagName.equals(tagNameEt.getText().toString().trim())) {
                    updateLabelName();
                }
                updateLabelMembers(label);
                break;
        }
    }

    public void hideKeyboard() {

        /**
         * 隐藏软键盘
         */
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView(); // 拿到Window的顶层View
        /**
         * 顶层View存在时隐藏软键盘
         */
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 将Recycler中的好友都设置成能删除的状态
     *
     * @param isDeletable true能删除   false不能删除
     */
    private void setAllFriendsDeletable(boolean isDeletable) {
        // Sets each member's delete flag and redraws once, so convert shows or hides every remove
        // icon in one pass.
        for (Friend f : friends) {
            f.setDelete(isDeletable);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建标签
     */
    private void createLabel() {
        // Sends the untrimmed field text as the new label's name. On success the returned label is
        // stored locally and its group id is used at once for the member update, which keeps the
        // loading dialog up until it finishes; a failed result or a network error only dismisses
        // the dialog.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupName", tagNameEt.getText().toString());
        LoadingHelper.showLoading(this);
        HttpClient.request().url(coreManager.getConfig().labelCreateUrl).params(params).build()
                .execute(new JsonCallback(Label.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Label>) response);
                    }

                    public void handleResult(ObjectResult<Label> response) {
                        if (Result.checkSuccess(mContext, response)) {
                            LabelDao.getInstance().createLabel(response.getData());
                            updateLabelMembers(response.getData());
                        } else {
                            LoadingHelper.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });

    }

    /**
     * 修改标签名称
     */
    private void updateLabelName() {
        // Sends the untrimmed field text as the new name for label's group id, and on success
        // writes the same text to the local label. It neither shows nor dismisses the loading
        // dialog, which belongs to the member update sent alongside it, and reports network errors
        // with a toast.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupId", label.getGroupId());
        params.put("groupName", tagNameEt.getText().toString());
        HttpClient.request().url(coreManager.getConfig().labelRenameUrl).params(params).build()
                .execute(new JsonCallback(Label.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Label>) response);
                    }

                    public void handleResult(ObjectResult<Label> response) {
                        if (Result.checkSuccess(mContext, response)) {
                            LabelDao.getInstance().updateLabelName(currentUserId, label.getGroupId()
                                    , tagNameEt.getText().toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });

    }

    /**
     * 更新标签成员
     *
     * @param label
     */
    private void updateLabelMembers(final Label label) {
        // Sends the members as a comma-separated id string and, on success, stores them locally as
        // a JSON array, the form that initData and LabelActivity read back with JSON.parseArray.
        // Example: ids a, b, c give userIdListStr "a,b,c" and stored ["a","b","c"]; no members
        // give "" and []. The label comes in as a parameter so that createLabel can pass the label
        // it just created.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupId", label.getGroupId());
        String userIdListStr = "";
        List<String> listUserIds = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            // The last id gets no trailing comma.
            if (i == friends.size() - 1) {
                userIdListStr += friends.get(i).getUserId();
            } else {
                userIdListStr += friends.get(i).getUserId() + ",";
            }
            listUserIds.add(friends.get(i).getUserId());
        }
        params.put("userIdListStr", userIdListStr);
        // Built before the request, so the callback stores exactly the list that was sent, even if
        // the members change before the response arrives.
        final String userIdList = JSON.toJSONString(listUserIds);
        HttpClient.request().url(coreManager.getConfig().labelUpdateMembersUrl).params(params).build()
                .execute(new JsonCallback(Label.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Label>) response);
                    }

                    public void handleResult(ObjectResult<Label> response) {
                        // Loading is dismissed on any response; only a successful one updates the
                        // local ids, returns RESULT_OK and closes the screen.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, response)) {
                            LabelDao.getInstance().updateLabelUserIdList(currentUserId, label.getGroupId(), userIdList);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }
}
