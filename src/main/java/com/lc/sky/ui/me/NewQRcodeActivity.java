/*
 * Shows a QR code for either the current user or a group, with an avatar and name, and lets the
 * user save that card to the gallery or share it as an image. Callers build the launch Intent with
 * newIntent. onCreate then reads those extras in initData, which also sets the title texts and
 * group badge, before initView encodes the QR text and loads the avatar. The keep and share
 * buttons both render the qrLayout container into a bitmap through getLayoutBitmap, so what is
 * saved or shared is the on-screen card as currently drawn.
 */
package com.lc.sky.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.qrcode.utils.QRCodeUtil;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.FileUtil;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.utils.FileOpenUtils;

import java.io.File;

public class NewQRcodeActivity extends BaseActivity {

    /**
     * Extra keys written by newIntent and read back in initData; the two must stay in step.
     */
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER_AVATAR = "userAvatar";
    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_SEX = "sex";
    public static final String KEY_IS_GROUP = "isgroup";
    public static final String KEY_ROOM_JID = "roomJid";
    private int qrCodeSize;
    private boolean isGroup;
    private String userId;
    private String userAvatar;
    private String nickName;
    private int sex;
    private String roomJid;
    /**
     * Group record looked up in initData and used in initView only to load the group avatar; it
     * stays null for user codes.
     */
    private Friend friend;
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.headIv)
    ImageView headIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.groutIv)
    ImageView groutIv;
    @BindView(R.id.qrCodeIv)
    ImageView qrCodeIv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.keepTv)
    ShapeTextView keepTv;
    @BindView(R.id.shareTv)
    ShapeTextView shareTv;
    @BindView(R.id.qrLayout)
    RelativeLayout qrLayout;

    /**
     * roomJid is always put, but initData reads it back only when isGroup is true.
     */
    public static Intent newIntent(Context context, boolean isGroup, String userId, String userAvatar, String nickName, int sex, String roomJid) {
        return new Intent(context, NewQRcodeActivity.class)
                .putExtra(KEY_IS_GROUP, isGroup)
                .putExtra(KEY_USER_ID, userId)
                .putExtra(KEY_USER_AVATAR, userAvatar)
                .putExtra(KEY_NICK_NAME, nickName)
                .putExtra(KEY_SEX, sex)
                .putExtra(KEY_ROOM_JID, roomJid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_qrcode);
        // initData must run before initView, which reads isGroup, userId, nickName and friend as
        // set there.
        initData();
        initView();
    }

    /**
     * 初始化数据信息
     */
    private void initData() {
        // Also writes to titleBarLayout, titleTv and groutIv, so these views must already be bound
        // when this runs.
        if (getIntent() != null) {
            isGroup = getIntent().getBooleanExtra(KEY_IS_GROUP, false);
            userId = getIntent().getStringExtra(KEY_USER_ID);
            userAvatar = getIntent().getStringExtra(KEY_USER_AVATAR);
            nickName = getIntent().getStringExtra(KEY_NICK_NAME);
            // Falls back to 3 when the caller passed no sex extra.
            sex = getIntent().getIntExtra(KEY_SEX, 3);

            if (isGroup) {
                roomJid = getIntent().getStringExtra(KEY_ROOM_JID);
                // The group is looked up by the current user's id together with roomJid, and the
                // result feeds the group avatar in initView.
                friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), roomJid);
                titleBarLayout.setTitle(getString(R.string.string_group_qr_code));
                titleTv.setText(getString(R.string.scan_and_join_group));
                groutIv.setVisibility(View.VISIBLE);
            } else {
                titleBarLayout.setTitle(getString(R.string.my_qrimage));
                titleTv.setText(getString(R.string.Rcode));
                groutIv.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.keepTv, R.id.shareTv})
    public void onViewClicked(View view) {
        // Ids other than the two buttons fall through with no action.
        switch (view.getId()) {
            case R.id.keepTv:
                saveImage();
                break;
            case R.id.shareTv:
                shareImage();
                break;
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        getSupportActionBar().hide();
        // The code is square and 200 smaller than the screen width; for example, a 1080-wide
        // screen gives an 880 by 880 bitmap.
        qrCodeSize = DisplayUtil.getScreenWidth(mContext) - 200;
        nameTv.setText(nickName);

        StringBuilder stringBuilder = new StringBuilder();
        //二维码的形式为：{前缀}?action=group|user&shikuId=id
        stringBuilder.append(coreManager.getConfig().qrCodeBaseUrl).append("?action=").append(isGroup ? "group" : "user").append("&shikuId=").append(userId);
        Log.e("zq", "二维码链接：" + stringBuilder.toString());
        // Encodes the text built above; a group launched with userId 42 gives the configured base
        // URL followed by ?action=group&shikuId=42, so for a group code userId carries the id that
        // is encoded.
        Bitmap qrCodeBitap = QRCodeUtil.createQRCode(stringBuilder.toString(), qrCodeSize, qrCodeSize);
        // Groups load the avatar from the Friend record found in initData; users load it from the
        // nickname and avatar URL passed in the Intent.
        if (isGroup) {
            AvatarLoader.getInstance().load(CoreManager.getSelf(mContext).getUserId(), friend, headIv);
        } else {
            AvatarLoader.getInstance().displayAvatar(nickName, userAvatar, headIv, false);
        }
        qrCodeIv.setImageBitmap(qrCodeBitap);
    }

    /**
     * 保存相册操作
     */
    public void saveImage() {
        // Captures qrLayout as currently drawn, so the saved image includes the avatar and name as
        // well as the code.
        FileUtil.saveImageToGallery(mContext, getLayoutBitmap(qrLayout));
    }

    /**
     * layout生成图片
     */
    public static Bitmap getLayoutBitmap(RelativeLayout layout) {
        // Needs a laid-out view: Bitmap.createBitmap throws IllegalArgumentException when the
        // width or height is 0, as it is before the first layout pass.
        int h = layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // draw paints the view and its children onto the ARGB_8888 bitmap at the layout's own
        // size, with no scaling.
        layout.draw(c);
        return bitmap;
    }

    /**
     * 图片分享功能
     */
    public void shareImage() {
        // The card is written to a file first, with userId passed along, because the share Intent
        // carries a stream URI rather than the bitmap itself.
        String path = FileUtil.saveBitmap(mContext, getLayoutBitmap(qrLayout), userId);
        Log.e("zx", "shareSingleImage: " + path);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_STREAM, FileOpenUtils.getUriForFile(this, it, new File(path)));
        it.setType("image/*");
        // createChooser shows a picker titled with the toShare string rather than going straight
        // to a default app.
        startActivity(Intent.createChooser(it, getString(R.string.toShare)));
    }

}
