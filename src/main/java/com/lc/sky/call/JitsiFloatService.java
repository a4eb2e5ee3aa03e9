/*
 * Shows a system overlay for a call that is ringing or already running, and keeps it up until the
 * user answers, hangs up or a timeout fires. The static start methods pack event data into an
 * Intent. onStartCommand picks the compact (MODE_FLOAT) or classic (MODE_FULL) layout, inflates
 * and adds the overlay, and then handleIntent copies the extras, reports status 1 to the server,
 * arms a 56-second timeout and plays a dial tone. Button clicks, EventBus call events, the close
 * broadcast and the timeout mostly end in the same teardown: releaseMediaAndTimer,
 * unregisterAndStop, removeFloatView and CallState.reset. The shared CallState.floatShown flag
 * stops a second overlay from being added while one is showing.
 */
package com.lc.sky.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.event.EventVideoClose;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.video.VideoInvite;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.data.ChatGroupManager;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.util.ThreadUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

public class JitsiFloatService extends Service implements View.OnClickListener {
    /**
     * Value carried in the "type" extra: 0 is the classic draggable window, 1 is the compact
     * banner that spans the screen width and has answer buttons.
     */
    public static int MODE_FULL = 0;
    public static int MODE_FLOAT = 1;

    /**
     * Call kind read from the Audio_Or_Video_Or_Meet extra. The branches treat 1, 3 and 13019 as
     * voice and 2, 4 and 13020 as video, and treat 3, 4, 13019 and 13020 as group kinds that read
     * room data. onPeerStatusEvent and the iv_voice button can rewrite it after start.
     */
    private int callType;
    /**
     * Set to an empty string when the extra is missing, so the equals check in the timeout task
     * has a non-null receiver.
     */
    private String fromUserId;
    /**
     * Peer shown in the overlay. It is the recipient of outgoing messages and is published as
     * CallState.peerId.
     */
    private String toUserId;
    private String userName;
    /**
     * Taken from the message's file path and passed unchanged to the call screens.
     */
    private String meetUrl;
    /**
     * Read only for the group kinds and null otherwise. A null or empty value sends timeout and
     * cancel messages by direct send instead of a group event.
     */
    private String roomId;
    /**
     * JSON text that may hold roomJid and launchId. openCallScreen parses it again to forward
     * groupId.
     */
    private String objectId;
    /**
     * Sent as the groupKeyJid parameter by acceptInvite, declineInvite and endInvite, and
     * forwarded to the connected-call screen.
     */
    private String groupKeyJid;
    /**
     * When true and no call is connected, a tap opens Jitsi_pre instead of JitsiIncomingcall.
     * Neither start method here sets it, so their intents leave it false.
     */
    private boolean isPre;
    private AnimationDrawable animationDrawable;
    /**
     * Kept in a field so that releaseMediaAndTimer can close the descriptor when the tone stops.
     */
    private AssetFileDescriptor dialFileDescriptor;
    private MediaPlayer mediaPlayer;
    /**
     * Assigned in handleIntent. onClick, updateCallStatus, notifyCallStatus and the message
     * senders read it.
     */
    private CoreManager coreManager;
    /**
     * The roomJid from the invite JSON. Group timeout and cancel messages are addressed to it.
     */
    private String groupId;

    /**
     * The view fields point into whichever layout initFloatView last inflated. The four buttons
     * are assigned only when the compact layout is inflated.
     */
    private RoundedImageView avatarImage;
    private TextView nickNameText;
    private TextView statusText;
    private ImageView voiceButton;
    private ImageView hangUpButton;
    private ImageView videoButton;
    private ImageView voiceAnswerButton;

    /**
     * Receives the refresh and close broadcasts. Registered once in onCreate and unregistered in
     * unregisterAndStop.
     */
    private RefreshBroadcastReceiverTimer receiver;
    private WindowManager windowManager;
    /**
     * Rebuilt on each initLayoutParams call. The drag and snap code changes x and y in place and
     * pushes them with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 小悬浮窗口的 宽高
     * 减20 是为宽度考虑
     *
     */
    private int floatWidth;
    /**
     * Always WRAP_CONTENT in both modes.
     */
    private int floatHeight;
    /**
     * downX/downY hold where the touch started and lastX/lastY the latest move point. Their
     * difference tells a tap from a drag and detects the upward swipe in compact mode.
     */
    private int downX;
    private int lastX;
    private int downY;
    private int lastY;
    private View floatView;
    private TextView timeText;
    /**
     * Read once in onCreate, so it is not updated if the screen rotates later.
     */
    private int screenWidth;
    private String myUserId;
    private String myNickName;
    private int mode = MODE_FULL;
    /**
     * Created with the instance. releaseMediaAndTimer cancels it and sets it to null.
     */
    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread and passes the teardown to ThreadUtil.post instead of
     * touching views there. It is scheduled with a 56-second period, but its first run cancels the
     * timer through releaseMediaAndTimer, so it fires at most once.
     */
    TimerTask timeoutTask = new TimerTask() {
        @Override
        public void run() {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    //对方无响应定时挂断
                    releaseMediaAndTimer();
                    // Kinds 5 and 6 and any unknown kind skip the no-answer message and only get
                    // the teardown below.
                    if (callType == 1 || callType == 2 || callType == 3
                            || callType == 4 || callType == 13019
                            || callType == 13020) {
                        // The no-answer message goes out only when fromUserId differs from this
                        // user. An empty fromUserId also passes this test.
                        if (!fromUserId.equals(myUserId)) {
                            sendTimeoutMessage(1);
                        }
                    }

                    // Reports status 0, stops the service, removes the overlay and then clears the
                    // shared CallState, so a later call starts from a clean state.
                    notifyCallStatus(0);
                    unregisterAndStop();
                    removeFloatView();
                    CallState.reset();
                }
            });
        }
    };

    /**
     * Builds the start intent from a call status event. Event type 100 maps to kind 1 and 110 maps
     * to kind 2. Any other type leaves the kind extra out, so handleIntent reads 0. The meet URL
     * extra is added only when the message's file path is non-empty.
     */
    public static void start(Context context, int type, CallStatusEvent callStatusEvent) {
        Intent intent = new Intent(context, JitsiFloatService.class);
        intent.putExtra("type", type);
        if (callStatusEvent.type == 100) {
            intent.putExtra("Audio_Or_Video_Or_Meet", 1);
        } else if (callStatusEvent.type == 110) {
            intent.putExtra("Audio_Or_Video_Or_Meet", 2);
        }
        intent.putExtra("fromuserid", callStatusEvent.fromUserId);
        intent.putExtra("touserid", callStatusEvent.fromUserId);
        intent.putExtra("groupKeyJid", callStatusEvent.message.getOther());
        intent.putExtra("name", callStatusEvent.message.getFromUserName());
        if (!TextUtils.isEmpty(callStatusEvent.message.getFilePath())) {
            intent.putExtra("meetUrl", callStatusEvent.message.getFilePath());
        }
        context.startService(intent);
    }

    /**
     * Copies the kind straight from the invite and uses the message's file path as both room id
     * and meet URL. If objectId parses as JSON with a non-empty roomJid, that roomJid becomes
     * groupId and fromuserid, launchId is passed on for the name lookup, and the raw JSON is kept
     * as objectId.
     */
    public static void start(Context context, int type, InviteEvent inviteEvent) {
        Intent intent = new Intent(context, JitsiFloatService.class);
        intent.putExtra("type", type);
        intent.putExtra("Audio_Or_Video_Or_Meet", inviteEvent.callType);
        intent.putExtra("touserid", inviteEvent.message.getFromUserId());
        intent.putExtra("groupKeyJid", inviteEvent.message.getOther());
        intent.putExtra("name", inviteEvent.message.getFromUserName());
        intent.putExtra("roomid", inviteEvent.message.getFilePath());
        if (!TextUtils.isEmpty(inviteEvent.message.getFilePath())) {
            intent.putExtra("meetUrl", inviteEvent.message.getFilePath());
        }
        // JSONObject.getString throws on a missing key. Because launchId is read before any put, a
        // missing launchId adds none of the four extras. Parse failures are only printed, and the
        // service still starts.
        try {
            JSONObject jsonObject = new JSONObject(inviteEvent.message.getObjectId());
            String roomJid = jsonObject.getString("roomJid");
            if (!TextUtils.isEmpty(roomJid)) {
                String launchId = jsonObject.getString("launchId");
                intent.putExtra("groupId", roomJid);
                intent.putExtra("launchId", launchId);
                intent.putExtra("fromuserid", roomJid);
                intent.putExtra("objectId", inviteEvent.message.getObjectId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startService(intent);
    }

    /**
     * Started-only service: returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initScreenMetrics();
        registerCloseReceiver();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Ignores a start while CallState.floatShown is set, so a second start never stacks
        // another overlay on the first. A null intent, which the default sticky return from super
        // can produce after a restart, is skipped too.
        if (intent != null && !CallState.floatShown) {
            mode = intent.getIntExtra("type", MODE_FULL);
            // Layout params and the overlay are built before handleIntent, because refreshCallView
            // writes into the freshly inflated views.
            initLayoutParams();
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Copies the extras into fields, resolves a group display name, publishes the peer to
     * CallState and, unless a call is already connected, starts ringing and the timeout. If
     * CoreManager is unavailable it returns before filling the views, and the overlay keeps the
     * layout's defaults.
     */
    private void handleIntent(Intent intent) {
        coreManager = CoreManager.getInstance(this);
        if (coreManager == null) {
            return;
        }

        myUserId = coreManager.getSelf().getUserId();
        myNickName = coreManager.getSelf().getNickName();

        // Normalises a missing fromuserid to an empty string. The other string extras stay null
        // when absent.
        fromUserId = intent.getStringExtra("fromuserid") == null ? "" : intent.getStringExtra("fromuserid");
        toUserId = intent.getStringExtra("touserid");
        userName = intent.getStringExtra("name");
        callType = intent.getIntExtra("Audio_Or_Video_Or_Meet", 0);
        meetUrl = intent.getStringExtra("meetUrl");
        isPre = intent.getBooleanExtra("isPre", false);
        groupId = intent.getStringExtra("groupId");

        // Only group kinds read room data. For the direct kinds roomId, objectId and groupKeyJid
        // stay null.
        if (callType == 3 || callType == 4 || callType == 13019 || callType == 13020) {
            roomId = intent.getStringExtra("roomid");
            List<RoomMember> roomMemberList = RoomMemberDao.getInstance().getRoomMembers(roomId);

            String launchId = intent.getStringExtra("launchId");
            // When a member whose userId equals launchId is in the local member list for roomId,
            // that member's user name replaces the name extra. With no match, or no launchId, the
            // extra stays.
            if (launchId != null) {
                for (int i = 0; i < roomMemberList.size(); i++) {
                    if (roomMemberList.get(i).getUserId().equals(launchId)) {
                        userName = roomMemberList.get(i).getUserName();
                        break;
                    }
                }
            }
            objectId = intent.getStringExtra("objectId");
            groupKeyJid = intent.getStringExtra("groupKeyJid");
        }

        // Publishes the peer in the shared CallState before ringing starts.
        CallState.peerId = toUserId;

        // Only a call that is not yet connected rings: status 1 is reported, the timeout is armed
        // and the dial tone starts. With CallState.isCalling set, the overlay only displays the
        // ongoing call.
        if (!CallState.isCalling) {
            notifyCallStatus(1);

            // 超时定时任务
            timer.schedule(timeoutTask, 56000L, 56000L);
            startDialTone();
        }

        refreshCallView();
    }

    /**
     * Compact mode shows the invite text and the answer button for the kind. Classic mode passes
     * to refreshStatusIcon. Kind 1 and the voice-meeting kinds show the voice-answer button, and
     * kind 2 and the video-meeting kinds show the video button. Kinds 5 and 6 only set text, and
     * any other kind leaves the layout's status text unchanged.
     */
    private void refreshCallView() {
        AvatarLoader.getInstance().displayAvatar(toUserId, avatarImage, true);
        nickNameText.setText(userName);
        if (mode == MODE_FLOAT) {
            if (callType == 1) {
                statusText.setText(getString(R.string.suffix_invite_you_voice));
                voiceAnswerButton.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.VISIBLE);
            } else if (callType == 2) {
                statusText.setText(getString(R.string.suffix_invite_you_video));
                hangUpButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.VISIBLE);
            } else if (callType == 3 || callType == 13019) {
                statusText.setText(getString(R.string.tip_invite_voice_meeting));
                voiceAnswerButton.setVisibility(View.VISIBLE);
                hangUpButton.setVisibility(View.VISIBLE);
            } else if (callType == 4 || callType == 13020) {
                statusText.setText(getString(R.string.tip_invite_video_meeting));
                hangUpButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.VISIBLE);
            } else if (callType == 5) {
                statusText.setText(getString(R.string.suffix_invite_you_talk));
            } else if (callType == 6) {
                statusText.setText(getString(R.string.tip_invite_talk_meeting));
            }
        } else {
            refreshStatusIcon();
        }

    }

    /**
     * Chooses a status string and a leading icon from CallState.isCalling and the kind. A kind
     * outside both groups gets no icon and, while calling, an empty status string.
     */
    private void refreshStatusIcon() {
        String status = "";
        Drawable drawable = null;
        if (CallState.isCalling) {
            if (callType == 1
                    || callType == 3
                    || callType == 13019) {
                status = getString(R.string.in_voice);
                drawable = getResources().getDrawable(R.mipmap.icon_float_voice);
            } else if (callType == 2
                    || callType == 4
                    || callType == 13020) {
                status = getString(R.string.in_video);
                drawable = getResources().getDrawable(R.mipmap.icon_float_video);
            }
        } else {
            status = getString(R.string.be_answered);

            if (callType == 1
                    || callType == 3
                    || callType == 13019) {
                drawable = getResources().getDrawable(R.mipmap.icon_float_voice);
            } else if (callType == 2
                    || callType == 4
                    || callType == 13020) {
                drawable = getResources().getDrawable(R.mipmap.icon_float_video);
            }
        }
        // setCompoundDrawables draws with the drawable's own bounds. Without setBounds the icon
        // would have zero size and not appear.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        statusText.setCompoundDrawables(drawable, null, null, null);
        statusText.setText(status);
    }

    /**
     * Types 113, 114, 103 and 104 report status 0 as a non-user event. The callback then stops the
     * tone, resets CallState and broadcasts close, which the receiver turns into teardown. Types
     * 112 and 102 open the connected-call screen and tear the overlay down directly. All other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCallStatusEvent(CallStatusEvent callStatusEvent) {
        // 电话状态变更
        if (callStatusEvent.type == 113
                || callStatusEvent.type == 114
                || callStatusEvent.type == 103
                || callStatusEvent.type == 104) {
            updateCallStatus(0, false);
        } else if (callStatusEvent.type == 112
                || callStatusEvent.type == 102) {
            Jitsi_connecting_second.start(getBaseContext(), fromUserId, toUserId,
                    callType, meetUrl, groupKeyJid, roomId, userName, Intent.FLAG_ACTIVITY_NEW_TASK);
            releaseMediaAndTimer();
            unregisterAndStop();
            removeFloatView();
        }
    }

    /**
     * Turns a close event into the same close broadcast, so teardown runs through
     * RefreshBroadcastReceiverTimer.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVideoCloseEvent(EventVideoClose evnet) {
        if (evnet.isClose()) {
            Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
            sendBroadcast(intent);
        }
    }

    /**
     * A type 125 message from the current peer switches the overlay to voice. callType becomes 1
     * and the video button is replaced by the voice-answer button, so answering then follows the
     * kind 1 path.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPeerStatusEvent(PeerStatusEvent peerStatusEvent) {
        if (peerStatusEvent.message.getType() == 125) {
            if (peerStatusEvent.message.getFromUserId().equals(toUserId)) {
                callType = 1;
                videoButton.setVisibility(View.GONE);
                voiceAnswerButton.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.suffix_invite_you_voice));

            }
        }
    }

    /**
     * 启动拨号铃声
     */
    private void startDialTone() {
        // Opens dial.mp3 from the assets and plays it once. The completion listener restarts it
        // and turns on looping, so after the first pass it repeats until releaseMediaAndTimer
        // stops it. An IOException is only printed, and the call goes on without a tone.
        try {
            dialFileDescriptor = getAssets().openFd("dial.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(
                    dialFileDescriptor.getFileDescriptor(),
                    dialFileDescriptor.getStartOffset(),
                    dialFileDescriptor.getLength()
            );
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Uses the application context's WindowManager. The width stored here feeds the compact window
     * width and snapToEdge.
     */
    private void initScreenMetrics() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Builds fresh window params for the current mode and then inflates and adds the view, so any
     * earlier overlay has to be removed first; the swipe handler calls removeFloatView before
     * calling this. Compact width is screenWidth minus DisplayUtil.dp2px(20). For example, if that
     * gives 60 on a 1080 px screen, the banner is 1020 px wide.
     */
    private void initLayoutParams() {
        if (MODE_FLOAT == mode) {
            floatWidth = screenWidth - DisplayUtil.dp2px(this, 20.0F);
        } else {
            floatWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        floatHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams = new WindowManager.LayoutParams();
        // 设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;

        // NOT_FOCUSABLE leaves keys and focus with the app underneath. NOT_TOUCH_MODAL passes
        // touches outside the window to the windows behind it, so the overlay does not block the
        // screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // With END gravity in classic mode, layoutParams.x is the distance from the right edge.
        // That is why the drag code subtracts the horizontal offset and snapToEdge uses x = 0 for
        // the right side.
        if (MODE_FLOAT == mode) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
        }
        // Both modes start 88 dp below the top of the screen.
        layoutParams.y = DisplayUtil.dp2px(this, 88.0F);
        layoutParams.width = floatWidth;
        layoutParams.height = floatHeight;

        initFloatView();
    }

    /**
     * Inflates either the compact layout, wiring its four buttons to onClick, or the classic
     * layout with its time text. It marks the overlay as shown, adds it to the window, and then
     * installs the drag and tap handlers.
     */
    private void initFloatView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (mode == MODE_FLOAT) { // 紧凑型浮窗
            floatView = inflater.inflate(R.layout.service_float_view, null);
            avatarImage = floatView.findViewById(R.id.avatar_img);
            nickNameText = floatView.findViewById(R.id.tv_nick_name);
            statusText = floatView.findViewById(R.id.tv_status);
            voiceButton = floatView.findViewById(R.id.iv_voice);
            hangUpButton = floatView.findViewById(R.id.iv_hang_up);
            videoButton = floatView.findViewById(R.id.iv_video);
            voiceAnswerButton = floatView.findViewById(R.id.iv_voice_answer);
            voiceButton.setOnClickListener(this);
            hangUpButton.setOnClickListener(this);
            videoButton.setOnClickListener(this);
            voiceAnswerButton.setOnClickListener(this);
        } else { // 经典浮窗
            floatView = inflater.inflate(R.layout.activity_main_03, null);
            timeText = floatView.findViewById(R.id.time_for_me);
            avatarImage = floatView.findViewById(R.id.avatar_img);
            nickNameText = floatView.findViewById(R.id.tv_nick_name);
            statusText = floatView.findViewById(R.id.tv_status);
        }
        // Set before addView so that onStartCommand rejects further starts. removeFloatView clears
        // it.
        CallState.floatShown = true;
        windowManager.addView(floatView, layoutParams);

        setupDragListener();

        // A tap opens the full call screen. The touch listener consumes ACTION_UP after a move of
        // more than 5 px, so a drag does not also count as a click.
        floatView.setOnClickListener(view -> openCallScreen(view));
    }

    /**
     * 打开电话界面
     *
     * @param view View
     */
    private void openCallScreen(View view) {
        // Opens Jitsi_connecting_second when a call is connected. Otherwise it opens Jitsi_pre if
        // isPre is set, or JitsiIncomingcall, and passes all the call identifiers. Afterwards the
        // tone and timer stop, the overlay is removed and the service stops, so the activity takes
        // over the call UI. FLAG_ACTIVITY_NEW_TASK is required because the start comes from a
        // Service context.
        Intent intent;
        if (CallState.isCalling) {
            intent = new Intent(getBaseContext(), Jitsi_connecting_second.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (isPre) {
                intent = new Intent(getBaseContext(), Jitsi_pre.class);
                intent.putExtra("username", userName);
                // isvoice is true only for kind 1. Every other kind, voice meetings included,
                // passes false.
                if (callType == 1) {
                    intent.putExtra("isvoice", true);
                } else {
                    intent.putExtra("isvoice", false);
                }
            } else {
                intent = new Intent(getBaseContext(), JitsiIncomingcall.class);
                intent.putExtra("name", userName);
                intent.putExtra("Audio_Or_Video_Or_Meet", callType);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromuserid", fromUserId);
            intent.putExtra("touserid", toUserId);
            intent.putExtra("roomid", roomId);
            intent.putExtra("objectId", objectId);
            intent.putExtra("groupQkId", groupKeyJid);
            intent.putExtra("meetUrl", meetUrl);
            // If objectId is not JSON with a non-empty roomJid, this step is caught and groupId is
            // not set. The other extras are already in the intent.
            try {
                JSONObject jsonObject = new JSONObject(objectId);
                String roomJid = jsonObject.getString("roomJid");
                if (!TextUtils.isEmpty(roomJid)) {
                    intent.putExtra("groupId", roomJid);
                    intent.putExtra("objectId", objectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The activity starts before the overlay is torn down.
        startActivity(intent);
        releaseMediaAndTimer();
        removeFloatView();
        unregisterAndStop();

    }

    /**
     * Both actions reach RefreshBroadcastReceiverTimer, which acts only on the close action.
     */
    private void registerCloseReceiver() {
        receiver = new RefreshBroadcastReceiverTimer();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lst.chat.postbitRefresh_Floating");
        filter.addAction("com.lst.chat.postbitClose_Floating");
        registerReceiver(receiver, filter);

    }

    /**
     * In classic mode the window follows the finger and snaps to the nearer side on release. In
     * compact mode the window stays in place and switches to classic mode when swiped up by more
     * than 200 px.
     */
    private void setupDragListener() {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时记录手指坐标
                        downX = lastX = (int) event.getRawX();
                        downY = lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are incremental, from the previous move event, because
                        // lastX/lastY are updated after each move.
                        int offsetX = (int) event.getRawX() - lastX;
                        int offsetY = (int) event.getRawY() - lastY;
                        if (MODE_FULL == mode) {
                            // x is subtracted because END gravity measures from the right edge.
                            // For example, a finger moving 30 px right gives offsetX 30 and lowers
                            // x by 30, which moves the window 30 px closer to the right edge.
                            layoutParams.x -= offsetX;
                            layoutParams.y += offsetY;
                            // While dragging, the window gets corners rounded on all sides.
                            // snapToEdge replaces this with a one-sided background.
                            floatView.setBackgroundResource(R.drawable.float_view_radius_4);
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int relaMoveX = (int) event.getRawX() - downX;
                        int relaMoveY = (int) event.getRawY() - downY;
                        if (MODE_FLOAT == mode) { // 紧凑型浮窗位置固定
                            // lastY changes only on moves, so this measures the upward distance
                            // from touch-down to the last move. For example, down at y 900 and
                            // last move at y 650 gives 250 > 200, and the banner switches to
                            // classic mode.
                            if ((downY - lastY) > 200) {
                                // 上滑超过200像素时切换为经典浮窗
                                removeFloatView();
                                mode = MODE_FULL;
                                initLayoutParams();
                                refreshCallView();
                            }
                        } else {
                            // Snaps using the last move point, not the up point.
                            snapToEdge(lastX, lastY);
                        }

                        // 移动量超过5像素时消费事件，不视为点击
                        return Math.abs(relaMoveX) > 5
                                || Math.abs(relaMoveY) > 5;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 浮窗吸附到左右边缘
     *
     * @param x X
     * @param y Y
     */
    private void snapToEdge(int x, int y) {
        // x is the finger's raw x. With END gravity, layoutParams.x = 0 puts the window against
        // the right edge, and screenWidth minus the view width puts it against the left edge. For
        // example, x = 700 on a 1080 px screen is past 540, so the window snaps right and gets the
        // float_view_left_radius_4 background. It is called only from classic mode.
        if (x > (screenWidth / 2)) {
            layoutParams.x = 0;
            floatView.setBackgroundResource(R.drawable.float_view_left_radius_4);
        } else {
            layoutParams.x = screenWidth - floatView.getWidth();
            floatView.setBackgroundResource(R.drawable.float_view_right_radius_4);
        }

        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * 注销广播并停止服务
     */
    private void unregisterAndStop() {
        // unregisterReceiver throws when the receiver is no longer registered. Several paths can
        // reach here for one instance, such as onClick and then the close broadcast from a request
        // callback, so that exception is swallowed.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {}
        stopSelf();
    }

    private void removeFloatView() {
        // Clearing CallState.floatShown lets a later start show an overlay again. floatView is not
        // set to null, so a repeated call reaches removeViewImmediate again, and its exception is
        // swallowed.
        if (windowManager != null && floatView != null) {
            CallState.floatShown = false;
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The answer message is built from the kind before the swap. For example, kind 1 sends
            // type 102 and then opens the connected screen as kind 2. Kinds 1↔2 and 3↔4 swap, and
            // 13019/13020 pass unchanged. When offline, this button only tears down.
            case R.id.iv_voice:
                releaseMediaAndTimer();
                if (coreManager.isOnline()) {
                    sendAnswerMessage(true);
                    if (callType == 1) {
                        callType = 2;
                    } else if (callType == 2) {
                        callType = 1;
                    } else if (callType == 3) {
                        callType = 4;
                    } else if (callType == 4) {
                        callType = 3;
                    }
                    Jitsi_connecting_second.start(getBaseContext(), fromUserId, toUserId, callType, meetUrl,
                            groupKeyJid, roomId, userName, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            // Kinds 1 and 2 report status 0 with userClick true, which sends a cancel message and
            // broadcasts close. Kinds 13019/13020 call endInvite, and every other kind calls
            // declineInvite. CallState is reset here without waiting for the request.
            case R.id.iv_hang_up:
                releaseMediaAndTimer();
                if (callType == 1
                        || callType == 2) {
                    updateCallStatus(0, true);
                } else if (callType == 13019
                        || callType == 13020) {
                    endInvite();
                } else {
                    declineInvite();
                }
                CallState.reset();
                break;
            // Both answer buttons share this path. Kinds 1 and 2 report status 1, and its callback
            // opens the connected screen. Kinds 13019/13020 also store toUserId in
            // ChatGroupManager before acceptInvite.
            case R.id.iv_voice_answer:
            case R.id.iv_video:
                releaseMediaAndTimer();
                if (callType == 1
                        || callType == 2) {
                    updateCallStatus(1, true);
                } else if (callType == 13019
                        || callType == 13020) {
                    ChatGroupManager.getInstance(this.getApplicationContext()).setFromUserId(toUserId);
                    acceptInvite();
                } else {
                    acceptInvite();
                }
                break;
            default:
                break;
        }
        unregisterAndStop();
        removeFloatView();
    }

    /**
     * An exception from any step is logged and skips the steps after it. This order means the
     * timer is cancelled before the descriptor or the player can fail. The descriptor field is not
     * cleared, so a repeated call closes it again.
     */
    private void releaseMediaAndTimer() {
        try {
            // The timer is cancelled, then nulled. A cancelled Timer
            // cannot schedule again, so this service instance can arm the timeout once at most.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (dialFileDescriptor != null) {
                dialFileDescriptor.close();
            }
            if (mediaPlayer != null) {
                // stop, reset and release free the player's native resources. The field is then
                // cleared so later calls skip this block.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            AppLogger.error("停止铃声出异常，", e);
        }
    }

    /**
     * Message type is 102 for kinds 1 and 13019 and 112 for kinds 2 and 13020, and other kinds
     * leave the type unset. Content is "1" for accept and "0" otherwise, and callers here pass
     * only true. The packet id is a UUID with the dashes removed, giving 32 hex characters.
     * Sending is handed to ThreadUtil.post.
     */
    private void sendAnswerMessage(boolean isAccept) {

        final ChatMessage message = new ChatMessage();

        if (callType == 1 || callType == 13019) {
            message.setType(102);
        } else if (callType == 2 || callType == 13020) {
            message.setType(112);
        }
        message.setContent(isAccept ? "1" : "0");
        message.setFromUserId(myUserId);
        message.setToUserId(toUserId);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setFromUserName(myNickName);
        message.setTimeSend(TimeUtil.currentTime());

        ThreadUtil.post(new Runnable() {

            @Override
            public void run() {
                coreManager.sendChatMessage(toUserId, message);
            }
        });
    }

    /**
     * 通话无响应时发送无响应消息
     *
     */
    private void sendTimeoutMessage(int noAnswer) {
        // Maps each kind to a timeout type from 13013 to 13018 with a voice or video text; the
        // noAnswer argument is not read. Kinds 3 and 4 with a roomId are marked as group,
        // addressed to groupId and posted as a GroupMessageEvent. Every other case, 13019/13020
        // included, is saved locally, notified to XmppManager only if the save succeeded, sent to
        // the peer and followed by a refresh broadcast.
        ChatMessage message = new ChatMessage();
        if (callType == 1) {
            message.setType(13013);
            message.setContent(getResources().getString(
                    R.string.string_voice_call_timeout_not_connected));
        } else if (callType == 2) {
            message.setType(13014);
            message.setContent(getResources().getString(
                    R.string.string_video_call_timeout_not_connected));
        } else if (callType == 3) {
            message.setType(13015);
            message.setContent(getResources().getString(
                    R.string.string_voice_call_timeout_not_connected));
        } else if (callType == 4) {
            message.setType(13016);
            message.setContent(getResources().getString(
                    R.string.string_video_call_timeout_not_connected));
        } else if (callType == 13019) {
            message.setType(13017);
            message.setContent(getResources().getString(
                    R.string.string_voice_call_timeout_not_connected));
        } else if (callType == 13020) {
            message.setType(13018);
            message.setContent(getResources().getString(
                    R.string.string_video_call_timeout_not_connected));
        }
        message.setMySend(true);
        message.setFromUserId(myUserId);
        message.setFromUserName(myNickName);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());
        message.setToUserId(toUserId);
        if (callType == 3
                || callType == 4) {
            if (!TextUtils.isEmpty(roomId)) {
                message.setGroup(true);
                message.setFilePath(roomId);
                message.setObjectId(objectId);
                message.setToUserId(groupId);
                GroupMessageEvent groupMessageEvent = new GroupMessageEvent();
                groupMessageEvent.setMessage(message);
                groupMessageEvent.setGroupId(groupId);
                groupMessageEvent.setToUserId(toUserId);
                groupMessageEvent.setType(message.getType());
                EventBus.getDefault().post(groupMessageEvent);
                BroadcastHelper.broadcastMsgRefresh(this);
            } else {
                coreManager.sendChatMessage(toUserId, message);
            }
        } else {
            if (MessageDao.getInstance().saveMessage(myUserId, toUserId, message)) {
                XmppManager.getInstance().notifyNewMessage(myUserId, toUserId, message, false);
            }
            coreManager.sendChatMessage(toUserId, message);
            BroadcastHelper.broadcastMsgRefresh(this);
        }
    }


    /**
     * Types are 103/113 for kinds 1 and 2, 128/129 for kinds 3 and 4, and 13021/13022 for
     * 13019/13020, and all but kinds 1 and 2 prefix the user's own nickname. noAnswer is stored as
     * timeoutMissed, and every caller here passes 0. Group routing works as in sendTimeoutMessage
     * but without a refresh broadcast.
     */
    private void sendCancelMessage(int noAnswer) {
        ChatMessage message = new ChatMessage();
        if (callType == 1) {
            message.setType(103);
            message.setContent(getString(R.string.sip_canceled) + getString(R.string.voice_chat));
        } else if (callType == 2) {
            message.setType(113);
            message.setContent(getString(R.string.sip_canceled) + getString(R.string.video_call));
        } else if (callType == 3) {
            message.setType(128);
            message.setContent(myNickName + getString(R.string.sip_canceled)
                    + getString(R.string.voice_chat));
        } else if (callType == 4) {
            message.setType(129);
            message.setContent(myNickName + getString(R.string.sip_canceled)
                    + getString(R.string.video_call));
        } else if (callType == 13019) {
            message.setType(13021);
            message.setContent(myNickName + getString(R.string.sip_canceled)
                    + getString(R.string.voice_chat));
        } else if (callType == 13020) {
            message.setType(13022);
            message.setContent(myNickName + getString(R.string.sip_canceled)
                    + getString(R.string.video_call));
        }
        message.setMySend(true);
        message.setFromUserId(myUserId);
        message.setFromUserName(myNickName);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());
        message.setTimeoutMissed(noAnswer);
        message.setToUserId(toUserId);
        if (callType == 3
                || callType == 4) {
            if (!TextUtils.isEmpty(roomId)) {
                message.setGroup(true);
                message.setFilePath(roomId);
                message.setObjectId(objectId);
                message.setToUserId(groupId);
                GroupMessageEvent groupMessageEvent = new GroupMessageEvent();
                groupMessageEvent.setMessage(message);
                groupMessageEvent.setGroupId(groupId);
                groupMessageEvent.setToUserId(toUserId);
                groupMessageEvent.setType(message.getType());
                EventBus.getDefault().post(groupMessageEvent);
            } else {
                coreManager.sendChatMessage(toUserId, message);
            }
        } else {
            // The peer receives the neutral text. The same message object is then rewritten with
            // the "you canceled" wording before the local save, so the local history and the peer
            // show different text. The voice wording is used for kinds 1 and 13019, and video for
            // the rest.
            coreManager.sendChatMessage(toUserId, message);
            message.setContent(getString(R.string.you)
                    + getString(R.string.sip_canceled)
                    + (callType == 13019 || callType == 1
                    ? getString(R.string.voice_chat)
                    : getString(R.string.video_call)));
            if (MessageDao.getInstance().saveMessage(myUserId, toUserId, message)) {
                XmppManager.getInstance().notifyNewMessage(myUserId, toUserId, message, false);
            }
            BroadcastHelper.broadcastMsgRefresh(this);
        }
    }

    /**
     * 上报用户音视频通话状态
     */
    public void updateCallStatus(int datingStatus, boolean userClick) {

        // Reports status 1 for answering or 0 for hanging up, and then acts the same whether the
        // request succeeds or fails, because onResponse and onError have identical bodies. For 1,
        // kinds 1, 2 and 5 send an accept message and the connected screen opens. For 0, a user
        // click sends a cancel message, while an event-driven call only stops media and resets
        // CallState. Both cases then broadcast close, which the receiver turns into teardown.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", myUserId);
        params.put("status", Integer.toString(datingStatus));

        HttpClient.get()
                .url(CoreManager.getInstance(getBaseContext())
                        .getConfig().updateCallStatusUrl)
                .params(params)
                .build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {

                if (datingStatus == 1) {
                    if (callType == 1
                            || callType == 2
                            || callType == 5) {
                        sendAnswerMessage(true);
                    }
                    // 接听
                    Jitsi_connecting_second.start(getBaseContext(), fromUserId,
                            toUserId, callType, meetUrl, groupKeyJid, roomId, userName, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // 拒绝
                    if (userClick) {
                        sendCancelMessage(0);
                    } else {
                        releaseMediaAndTimer();
                        CallState.reset();
                    }
                    Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                    sendBroadcast(intent);

                }

            }


            @Override
            public void onError(Call call, Exception e) {

                if (datingStatus == 1) {
                    if (callType == 1
                            || callType == 2
                            || callType == 5) {
                        sendAnswerMessage(true);
                    }
                    // 接听
                    Jitsi_connecting_second.start(getBaseContext(), fromUserId,
                            toUserId, callType, meetUrl, groupKeyJid, roomId, userName, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // 拒绝
                    if (userClick) {
                        sendCancelMessage(0);
                    } else {
                        releaseMediaAndTimer();
                        CallState.reset();
                    }
                    Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                    sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * 上报通话状态，不处理结果
     */
    public void notifyCallStatus(int datingStatus) {
        // Sends the same status report to updateCallStatusUrl, and both callbacks are empty.
        // handleIntent sends 1 when ringing starts, and the timeout and the close broadcast send
        // 0. It reads coreManager and myUserId, which handleIntent sets.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", myUserId);
        params.put("status", Integer.toString(datingStatus));

        HttpClient.get().url(CoreManager.getInstance(getBaseContext()).getConfig().updateCallStatusUrl)
                .params(params)
                .build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Sends type "2" for 13019/13020 and "1" otherwise. On a usable result it sends the answer
     * message, stores the server's group key and creator in ChatGroupManager with call type 2, and
     * opens the connected screen. A network error only shows a toast, and the overlay is already
     * gone by then.
     */
    public void acceptInvite() {
        String type;
        if (callType == 13019 || callType == 13020) {
            type = "2";
        } else {
            type = "1";
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getInstance(getBaseContext()).getSelfStatus().accessToken);
        params.put("type", type);// 1:音视频通话，2：多人音视频
        params.put("groupKeyJid", groupKeyJid);
        HttpClient.post().url(CoreManager.getInstance(getBaseContext())
                .getConfig().acceptInviteUrl)
                .params(params)
                .build().execute(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result) {
                // Result 10102, or a result without data, shows the server's message and does not
                // join the call.
                if (result.getResultCode() == 10102 || result.getData() == null) {
                    ToastUtil.showToast(JitsiFloatService.this, result.getResultMsg());
                } else {
                    sendAnswerMessage(true);
                    ChatGroupManager.getInstance(JitsiFloatService.this).setGroupKeyJid(result.getData().getGroupKeyJid());
                    ChatGroupManager.getInstance(JitsiFloatService.this).setCreateUserId(result.getData().getCreateUserId());
                    ChatGroupManager.getInstance(JitsiFloatService.this).setCallType(2);
                    Jitsi_connecting_second.start(getBaseContext(), fromUserId, toUserId,
                            callType, meetUrl, groupKeyJid, roomId, userName, Intent.FLAG_ACTIVITY_NEW_TASK);
                }

            }


            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getBaseContext());
            }
        });
    }

    /**
     * Posts the rejection. Whether it succeeds or fails, a cancel message is sent and the close
     * broadcast fires, and a failure first shows a network-error toast.
     */
    public void declineInvite() {
        String type;
        if (callType == 13019
                || callType == 13020) {
            type = "2";
        } else {
            type = "1";
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getInstance(getBaseContext()).getSelfStatus().accessToken);
        params.put("type", type);// 1:音视频通话，2：多人音视频
        params.put("groupKeyJid", groupKeyJid);

        HttpClient.post().url(CoreManager.getInstance(getBaseContext()).getConfig().rejectInviteUrl)
                .params(params)
                .build().execute(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result) {
                // 拒绝
                sendCancelMessage(0);
                Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                sendBroadcast(intent);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getBaseContext());

                sendCancelMessage(0);
                Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Sends the same request to rejectInviteUrl with the same follow-up as declineInvite. onClick
     * uses this method for kinds 13019/13020 and declineInvite for the other kinds that are not 1
     * or 2.
     */
    public void endInvite() {
        String type;
        if (callType == 13019 || callType == 13020) {
            type = "2";
        } else {
            type = "1";
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getInstance(getBaseContext()).getSelfStatus().accessToken);
        params.put("type", type);// 1:音视频通话，2：多人音视频
        params.put("groupKeyJid", groupKeyJid);

        HttpClient.post().url(CoreManager.getInstance(getBaseContext()).getConfig().rejectInviteUrl)
                .params(params)
                .build().execute(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result) {
                // 拒绝
                sendCancelMessage(0);
                Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                sendBroadcast(intent);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(getBaseContext());
                sendCancelMessage(0);
                Intent intent = new Intent("com.lst.chat.postbitClose_Floating");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Inner class, so it can call the service's teardown methods and read its fields.
     */
    public class RefreshBroadcastReceiverTimer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first test is implied by the second, so only the close action acts and the
            // refresh action is received and ignored. Close reports status 0 and runs the full
            // teardown.
            if (!intent.getAction().equals("com.lst.chat.postbitRefresh_Floating")
                    && intent.getAction().equals("com.lst.chat.postbitClose_Floating")) {// 关闭界面
                notifyCallStatus(0);
                releaseMediaAndTimer();
                unregisterAndStop();
                removeFloatView();
                CallState.reset();
            }
        }
    }
}
