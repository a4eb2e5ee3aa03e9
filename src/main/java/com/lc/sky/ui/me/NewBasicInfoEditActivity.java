/*
 * Profile screen for the signed-in user. It copies the shared self User into editedUser, shows its
 * values in rows, and collects edits. Sex and birthday are sent to userUpdateUrl as soon as they
 * are picked, and only a successful reply writes them to the shared self object and to UserDao.
 * Nickname, description and account edits come back from SetNicknameActivity through
 * onActivityResult and change only editedUser and the rows. The save button copies the nickname
 * from its row, checks that it is not empty and closes the screen. submitChanges and
 * saveLocalChanges compare originalUser with editedUser, send only the fields that differ, and
 * then store them locally.
 */
package com.lc.sky.ui.me;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.db.dao.FileCacheStore;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.SexSelectionDialog;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.BasicInfoItemLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Full basic-info edit screen: avatar, nickname, SK account,
 * phone, sex, birthday, scan description, and a save button.
 */
public class NewBasicInfoEditActivity extends BaseActivity {

    /**
     * These request codes let onActivityResult tell the four launched screens apart, so each value
     * must stay distinct.
     */
    private static final int REQUEST_ACCOUNT    = 5;
    private static final int REQUEST_NICKNAME   = 6;
    private static final int REQUEST_SCAN_DESC  = 7;
    private static final int REQUEST_AVATAR     = 8;

    @BindView(R.id.avatarLayout)    BasicInfoItemLayout avatarLayout;
    @BindView(R.id.nicknameLayout)  BasicInfoItemLayout nicknameLayout;
    @BindView(R.id.skAccountLayout) BasicInfoItemLayout skAccountLayout;
    @BindView(R.id.iphoneLayout)    BasicInfoItemLayout iphoneLayout;
    @BindView(R.id.sexLayout)       BasicInfoItemLayout sexLayout;
    @BindView(R.id.birthdayLayout)  BasicInfoItemLayout birthdayLayout;
    @BindView(R.id.scanDescLayout)  BasicInfoItemLayout scanDescLayout;
    @BindView(R.id.titleBarLayout)  TitleBarLayout       titleBarLayout;
    @BindView(R.id.next_step_btn)   ShapeTextView        nextStepBtn;

    /**
     * originalUser is the shared self object from coreManager, and editedUser is a clone that
     * collects edits. The diff between the two decides what submitChanges and saveLocalChanges
     * touch.
     */
    private User originalUser;
    private User editedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalUser = coreManager.getSelf();
        // If checkUser returns false, the method returns before setContentView and initViews, so
        // editedUser stays null.
        if (!SessionHelper.checkUser(originalUser)) return;
        setContentView(R.layout.activity_newbasicinfoedit);
        initViews();
    }

    private void initViews() {
        getSupportActionBar().hide();
        // The phone row hides its arrow because no click handler is bound to it here.
        iphoneLayout.setNextVisibility(false);
        loadUserData();
    }

    // ── User clicks ──────────────────────────────────────────────────

    @OnClick({R.id.avatarLayout, R.id.nicknameLayout, R.id.next_step_btn,
              R.id.sexLayout, R.id.scanDescLayout, R.id.birthdayLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatarLayout:
                startActivityForResult(new Intent(this, PictureSelectionActivity.class),
                        REQUEST_AVATAR);
                break;

            case R.id.nicknameLayout:
                // SetNicknameActivity serves several rows through its int argument: the nickname
                // row passes 1, the description row 3 and the account row 2. Each result comes
                // back under its own request code.
                startActivityForResult(SetNicknameActivity.createIntent(context,
                        1,
                        nicknameLayout.getRightTitle()), REQUEST_NICKNAME);
                break;

            case R.id.scanDescLayout:
                startActivityForResult(SetNicknameActivity.createIntent(context,
                        3,
                        scanDescLayout.getRightTitle()), REQUEST_SCAN_DESC);
                break;

            case R.id.sexLayout:
                SexSelectionDialog sexDialog = new SexSelectionDialog(this,
                        new SexSelectionDialog.OnSexSelectedListener() {
                            @Override
                            public void onSexSelected(int sex) {
                                // A value of 10001 gives sex 1 and the man label; any other value
                                // gives sex 0 and the woman label.
                                if (sex == 10001) {
                                    sexLayout.setRightTitle(getString(R.string.sex_man));
                                    editedUser.setSex(1);
                                    // editedUser and the row change before the server replies. If
                                    // the request fails, they keep the new value while the shared
                                    // self object keeps the old one.
                                    updateSex(1);
                                } else {
                                    sexLayout.setRightTitle(getString(R.string.sex_woman));
                                    editedUser.setSex(0);
                                    updateSex(0);
                                }
                            }
                        }, editedUser.getSex());
                sexDialog.show();
                break;

            case R.id.birthdayLayout:
                showBirthdayPicker();
                break;

            case R.id.next_step_btn:
                onSaveClicked();
                break;
        }
    }

    private void showBirthdayPicker() {
        // The birthday is stored in seconds, so it is scaled to milliseconds for Date. For
        // example, 946684800 becomes 946684800000.
        Date birthDate = new Date(editedUser.getBirthday() * 1000L);
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, just like GregorianCalendar months, so the
                // values pass through unchanged.
                GregorianCalendar picked = new GregorianCalendar(year, month, day);
                long nowSec  = System.currentTimeMillis() / 1000;
                long pickedSec = picked.getTime().getTime() / 1000;
                // A date after now only shows a toast; nothing is stored or sent.
                if (pickedSec > nowSec) {
                    ToastUtil.showToast(context, R.string.data_of_birth);
                } else {
                    // The value TimeUtil.setDate returns for the picked seconds, which it is also
                    // given the row's text view for, is what editedUser stores and what the
                    // request sends.
                    editedUser.setBirthday(TimeUtil.setDate(
                            birthdayLayout.getRightTextView(),
                            picked.getTime().getTime() / 1000));
                    updateBirthday(TimeUtil.setDate(
                            birthdayLayout.getRightTextView(),
                            picked.getTime().getTime() / 1000));
                }
            }
        }, birthDate.getYear() + 1900, birthDate.getMonth(), birthDate.getDate());
        dialog.show();
    }

    // ── API calls ────────────────────────────────────────────────────

    private void updateSex(final int sex) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(context).accessToken);
        params.put("sex", String.valueOf(sex));
        // The description is read from the shared self object, not from editedUser, and is sent
        // along with the sex.
        params.put("description", coreManager.getSelf().getDescription());

        HttpClient.request()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            // Only a successful result updates the in-memory self user and the
                            // local database row.
                            coreManager.getSelf().setSex(sex);
                            UserDao.getInstance().updateSex(originalUser.getUserId(),
                                    String.valueOf(sex));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(NewBasicInfoEditActivity.this);
                    }
                });
    }

    private void updateBirthday(final long birthday) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(context).accessToken);
        params.put("birthday", String.valueOf(birthday));
        params.put("description", coreManager.getSelf().getDescription());

        HttpClient.request()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            // As with sex, the shared self object and UserDao change only after
                            // the server accepts the value.
                            coreManager.getSelf().setBirthday(birthday);
                            UserDao.getInstance().updateBirthday(originalUser.getUserId(),
                                    String.valueOf(birthday));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(NewBasicInfoEditActivity.this);
                    }
                });
    }

    // ── Result handling ──────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled avatar pick.
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_ACCOUNT) {
            if (data != null) {
                String account = data.getStringExtra("account");
                skAccountLayout.setRightTitle(account);
                // Setting the count to 1 makes refreshAccountRow lock the row and hide its arrow.
                editedUser.setSetAccountCount(1);
                refreshAccountRow();
            }
        } else if (requestCode == REQUEST_NICKNAME) {
            if (data != null) {
                // The nickname comes back under "username_title", the description under
                // "autograph_title", and the account under "account".
                String nickname = data.getExtras().getString("username_title");
                nicknameLayout.setRightTitle(nickname);
                editedUser.setNickName(nickname);
            }
        } else if (requestCode == REQUEST_SCAN_DESC) {
            if (data != null) {
                String desc = data.getExtras().getString("autograph_title");
                scanDescLayout.setRightTitle(desc);
                editedUser.setDescription(desc);
            }
        } else if (requestCode == REQUEST_AVATAR) {
            // The avatar result carries no data here; the avatar is simply reloaded for the user
            // id.
            loadAvatar(editedUser.getUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ── Data loading ─────────────────────────────────────────────────

    private void loadUserData() {
        try {
            // Editing a clone leaves the shared self object untouched until saveLocalChanges
            // copies fields back. If cloning throws, editedUser stays null and the calls below
            // fail.
            editedUser = (User) originalUser.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        AvatarLoader.getInstance();
        AvatarLoader.updateAvatar(editedUser.getUserId());
        loadAvatar(editedUser.getUserId());

        nicknameLayout.setRightTitle(editedUser.getNickName());

        // Sex 1 shows the man label; any other value shows the woman label.
        if (editedUser.getSex() == 1) {
            sexLayout.setRightTitle(getString(R.string.sex_man));
        } else {
            sexLayout.setRightTitle(getString(R.string.sex_woman));
        }

        birthdayLayout.setRightTitle(
                TimeUtil.formatDate(editedUser.getBirthday()));
        scanDescLayout.setRightTitle(editedUser.getDescription());

        // The phone is read from the shared self object and is display-only.
        String phone = coreManager.getSelf().getTelephoneNoAreaCode();
        iphoneLayout.setRightTitle(phone);

        refreshAccountRow();
    }

    /** Makes the account row editable only while no account has been set. */
    private void refreshAccountRow() {
        // This guards against a failed clone, when editedUser is null.
        if (editedUser == null) return;
        // A count of 0 means no account has been set yet, so the row opens the account editor;
        // otherwise the listener is removed.
        if (editedUser.getSetAccountCount() == 0) {
            skAccountLayout.setOnClickListener(this::onSkAccountClicked);
            skAccountLayout.setNextVisibility(true);
        } else {
            skAccountLayout.setOnClickListener(null);
            skAccountLayout.setNextVisibility(false);
        }
        // The title is overwritten only when the user already has an account. After an account
        // result, editedUser's account is still empty, so the title set from the result stays.
        if (!TextUtils.isEmpty(editedUser.getAccount())) {
            skAccountLayout.setRightTitle(editedUser.getAccount());
        }
    }

    private void onSkAccountClicked(View view) {
        startActivityForResult(SetNicknameActivity.createIntent(context,
                2,
                skAccountLayout.getRightTitle()), REQUEST_ACCOUNT);
    }

    // ── Avatar ───────────────────────────────────────────────────────

    public void loadAvatar(String userId) {
        // Every path below dismisses this loading indicator: the success callback, the failure
        // callback, and the branch with no URL.
        LoadingHelper.showLoading(this);
        String originalUrl = AvatarLoader.getAvatarUrl(userId, false);
        if (!TextUtils.isEmpty(originalUrl)) {
            // The cache location is keyed by the user id, and ImageLoader receives it with the
            // URL.
            String cachePath = FileCacheStore.getInstance().getCachePath(userId);
            ImageLoader.loadImage(MyApplication.getContext(), originalUrl, R.drawable.avatar_normal,
                    cachePath,
                    this::showAvatar,
                    e -> onAvatarLoadFailed(originalUrl, userId, e));
        } else {
            LoadingHelper.dismissLoading();
            Log.e("BasicInfoEdit", "未获取到原图地址");
        }
    }

    private void showAvatar(Drawable drawable) {
        LoadingHelper.dismissLoading();
        avatarLayout.getAvatar_img().setImageDrawable(drawable);
    }

    private void onAvatarLoadFailed(String originalUrl, String userId, Exception e) {
        LoadingHelper.dismissLoading();
        Log.e("BasicInfoEdit", "加载原图失败：" + originalUrl);
        // When the full image fails to load, the avatar falls back to AvatarLoader's display based
        // on the nickname and user id.
        AvatarLoader.getInstance().displayAvatar(editedUser.getNickName(), userId,
                avatarLayout.getAvatar_img(), true);
    }

    // ── Batch save ───────────────────────────────────────────────────

    /** Takes the nickname from the UI and closes the screen if it is not empty. */
    private void onSaveClicked() {
        // The nickname is synced first, so the empty check uses the text currently in the row.
        syncNickname();
        if (TextUtils.isEmpty(editedUser.getNickName())) {
            ToastUtil.showToast(this, R.string.name_empty_error);
            return;
        }

        // Closing here sends no request, so nickname, description and account edits stay only in
        // editedUser.
        finish();
        ToastUtil.showToast(context, getString(R.string.save_success));
    }

    private void submitChanges() {
        // Only fields that differ from originalUser are added. For example, if only sex changed
        // from 0 to 1, the map holds access_token, sex=1 and description.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        // originalUser's nickname must be non-null, or equals throws.
        if (!originalUser.getNickName().equals(editedUser.getNickName()))
            params.put("nickname", editedUser.getNickName());
        if (originalUser.getSex() != editedUser.getSex())
            params.put("sex", String.valueOf(editedUser.getSex()));
        if (originalUser.getBirthday() != editedUser.getBirthday())
            params.put("birthday", String.valueOf(editedUser.getBirthday()));
        if (originalUser.getCountryId() != editedUser.getCountryId())
            params.put("countryId", String.valueOf(editedUser.getCountryId()));
        if (originalUser.getProvinceId() != editedUser.getProvinceId())
            params.put("provinceId", String.valueOf(editedUser.getProvinceId()));
        if (originalUser.getCityId() != editedUser.getCityId())
            params.put("cityId", String.valueOf(editedUser.getCityId()));
        if (originalUser.getAreaId() != editedUser.getAreaId())
            params.put("areaId", String.valueOf(editedUser.getAreaId()));

        // The description is always sent; String.valueOf turns a null description into the text
        // "null".
        params.put("description", String.valueOf(editedUser.getDescription()));

        LoadingHelper.showLoading(this);
        HttpClient.request()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // Local state is updated only after the server reports success.
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(context,
                                    getString(R.string.update_success));
                            saveLocalChanges();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(NewBasicInfoEditActivity.this);
                    }
                });
    }

    /** Stores the changed fields locally and closes the screen. */
    private void saveLocalChanges() {
        // These checks mirror the diff in submitChanges, so the same fields that were sent are
        // stored in memory and in UserDao.
        if (!originalUser.getNickName().equals(editedUser.getNickName())) {
            coreManager.getSelf().setNickName(editedUser.getNickName());
            UserDao.getInstance().updateNickName(editedUser.getUserId(), editedUser.getNickName());
        }
        if (originalUser.getSex() != editedUser.getSex()) {
            coreManager.getSelf().setSex(editedUser.getSex());
            UserDao.getInstance().updateSex(editedUser.getUserId(), "" + editedUser.getSex());
        }
        if (originalUser.getBirthday() != editedUser.getBirthday()) {
            coreManager.getSelf().setBirthday(editedUser.getBirthday());
            UserDao.getInstance().updateBirthday(editedUser.getUserId(), "" + editedUser.getBirthday());
        }
        if (originalUser.getCountryId() != editedUser.getCountryId()) {
            coreManager.getSelf().setCountryId(editedUser.getCountryId());
            UserDao.getInstance().updateCountryId(editedUser.getUserId(), editedUser.getCountryId());
        }
        if (originalUser.getProvinceId() != editedUser.getProvinceId()) {
            coreManager.getSelf().setProvinceId(editedUser.getProvinceId());
            UserDao.getInstance().updateProvinceId(editedUser.getUserId(), editedUser.getProvinceId());
        }
        if (originalUser.getCityId() != editedUser.getCityId()) {
            coreManager.getSelf().setCityId(editedUser.getCityId());
            UserDao.getInstance().updateCityId(editedUser.getUserId(), editedUser.getCityId());
        }
        if (originalUser.getAreaId() != editedUser.getAreaId()) {
            coreManager.getSelf().setAreaId(editedUser.getAreaId());
            UserDao.getInstance().updateAreaId(editedUser.getUserId(), editedUser.getAreaId());
        }
        // RESULT_OK tells the caller that the profile changed before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    /** Ensure the edited user object has the latest nickname from UI. */
    private void syncNickname() {
        // The row text is the source for the nickname, because the nickname result already wrote
        // it there.
        editedUser.setNickName(nicknameLayout.getRightTitle());
    }
}
