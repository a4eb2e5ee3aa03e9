/*
 * Shows a list of live rooms and lets the user join one as an RTC viewer. On the first lazy load
 * it sets the title, requests storage and audio permissions, adds a header to the ListView and
 * adds a swipe listener that reloads the list. fetchRoomList passes the server page to
 * listHandler, which fills the header rows. Tapping a room calls joinRoom, which fetches room
 * info, stores currentRoom and starts an RTC session. rtcCallback then opens the chat screen
 * through startRtcChat, which resets loadCount so the list is fetched again on the next onResume.
 */
package com.lc.sky.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.RoomListAdapter;
import com.alivc.rtc.AliRtcEngine;
import com.lc.sky.R;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.live.api.LiveApi;
import com.live.api.UserApi;
import com.live.api.impl.LiveApiImpl;
import com.live.api.impl.UserApiFactory;
import com.live.network.HttpClient;
import com.live.bean.AudioRoomUserInfoResponse;
import com.live.bean.EnterInfoVoResponse;
import com.live.bean.LiveInfoVoResponse;
import com.live.bean.LiveListVoResponse;
import com.live.rtc.RtcController;
import com.live.rtc.RtcEventAdapter;
import com.live.rtc.RtcEventListener;
import com.live.ui.RtcChatActivity;
import com.live.util.ClickFilter;
import com.live.util.PermissionUtil;
import com.valbevan.LiveItem2View;
import com.valbevan.LiveItemView;
import com.valbevan.LoadingDialog;

import java.util.List;

public class LiveRoomListFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Written in joinRoom's success callback and read by rtcCallback, so it always holds the room
     * of the latest successful info request.
     */
    private LiveInfoVoResponse.RoomInfoVo currentRoom;
    /**
     * Only assigned here, so startRtcChat takes its non-interactive branch; joinRoom passes the
     * live role to startSession directly rather than this field.
     */
    private AliRtcEngine.AliRTCSDK_Client_Role clientRole = AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live;

    private UserApi liveApi = new UserApiFactory().create();
    private LiveApi enterRoomApi = new LiveApiImpl();
    /**
     * A new dialog replaces this field on each fetch or join, and every callback dismisses
     * whichever instance the field holds at that moment.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout line1Layout;
    private LinearLayout line2Layout;
    private ListView roomListView;
    private View headerView;

    private AudioRoomUserInfoResponse.RtcAuthInfo rtcAuthInfo;

    /**
     * Requested with request code 10 during the first lazy load; the result arrives through
     * permissionCallback.
     */
    private String[] requiredPermissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Counts list results delivered to listHandler; onResume fetches only while this is 0.
     */
    private int loadCount = 0;

    private TextView titleText;

    /**
     * A grant needs no action, so only a denial produces feedback, as a toast.
     */
    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied() {
            ToastUtil.showToast(getContext(), "请先允许观看直播所需权限！");
        }
    };

    /**
     * Never changed here, so every request asks for page "1".
     */
    private int pageNum = 1;

    /**
     * Network results are posted here so that the header rows and adapter are updated by this
     * handler rather than inside the HTTP callback.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                loadCount++;
                LiveListVoResponse d = (LiveListVoResponse) msg.obj;
                fillRoomList(d.getList());
                // The adapter is built from the context alone, so the rows shown come from the
                // header filled just above.
                roomListView.setAdapter(new RoomListAdapter(getContext()));
            }
        }
    };

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isFirst) {
        // The setup runs only on the first load, so the header and touch listener are added once.
        if(isFirst) {
            initViews();
            PermissionUtil.requestPermissions(getActivity(), requiredPermissions, 10, permissionCallback);
            // Inflated with no parent; fillRoomList later looks up the line1 and line2 rows inside
            // it.
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.tab3_header, null);
            roomListView.addHeaderView(headerView);
            roomListView.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY, deltaX, deltaY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        // The larger displacement decides the direction, and 5 px is the
                        // threshold. For example, down at y=100 and up at y=140 gives deltaY=40,
                        // which triggers a reload. Horizontal drags and upward drags do nothing.
                        case MotionEvent.ACTION_UP:
                            deltaX = event.getX() - downX;
                            deltaY = event.getY() - downY;
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {// 左右滑动
                                if (deltaX < -5) {
                                } else if (deltaX > 5) {
                                }
                            } else {// 上下滑动
                                if (deltaY < -5) {
                                } else if (deltaY > 5) {
                                    fetchRoomList();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning true means ListView's own onTouchEvent is skipped for every event
                    // this listener receives.
                    return true;
                }

            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    public void onResume() {
        // Fetches only when no list has been delivered yet, or after startRtcChat has reset the
        // count.
        if(loadCount == 0) {
            refreshRoomList();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run before any list work, because it assigns roomListView.
     */
    private void initViews() {
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        findViewById(R.id.tv_title_left).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        roomListView = (ListView) findViewById(R.id.list);
        titleText.setText(getText(R.string.zhiboketang));
    }

    private void refreshRoomList() {
        fetchRoomList();
    }

    /**
     * Clears both header rows and rebuilds them. It needs headerView to be inflated already, so it
     * depends on the first onLazyLoad. An empty list leaves line1 empty.
     */
    private void fillRoomList(List<LiveInfoVoResponse.RoomInfoVo> roomInfoVoList) {
        line1Layout = (LinearLayout) headerView.findViewById(R.id.line1);
        line2Layout = (LinearLayout) headerView.findViewById(R.id.line2);
        line1Layout.removeAllViews();
        line2Layout.removeAllViews();
        for(int i = 0;i < roomInfoVoList.size();i ++) {
            LiveItemView item = new LiveItemView(getContext());
            TextView num = (TextView) item.findViewById(R.id.num);
            TextView name = (TextView) item.findViewById(R.id.name);
            TextView tips = (TextView) item.findViewById(R.id.tips);
            TextView txt01 = (TextView) item.findViewById(R.id.txt01);
            ImageView avatar = (ImageView) item.findViewById(R.id.avatar);
            // Numbers start at 1 and follow list order, so the third room shows "3".
            num.setText(String.valueOf(i + 1));
            name.setText(roomInfoVoList.get(i).getName());
            tips.setText(roomInfoVoList.get(i).getTips());
            AvatarLoader.getInstance().displayImage(roomInfoVoList.get(i).getAvatar(), avatar);
            // Only status 1 shows the live label; any other status hides it.
            if(roomInfoVoList.get(i).getStatus() == 1) {
                txt01.setText("直播中");
            }else {
                txt01.setVisibility(View.GONE);
            }
            // A final copy is needed so that each listener captures the room from its own
            // iteration.
            final LiveInfoVoResponse.RoomInfoVo room = roomInfoVoList.get(i);
            item.setPlayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap within 500 ms on the same view shows a toast instead of
                    // joining.
                    if(ClickFilter.isRepeatClick(v, 500L)) {
                        ToastUtil.showToast(getContext(), "请不要重复点击！");
                        return;
                    }
                    joinRoom(room);
                }
            });
            line1Layout.addView(item);
        }
        // line2 always receives three LiveItem2View items that are filled with no room data.
        for (int i = 0; i < 3; i++) {
            LiveItem2View item2 = new LiveItem2View(getContext());
            line2Layout.addView(item2);
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.isNormalClick(view)) {
            return;
        }
        view.getId();
    }

    private void fetchRoomList() {
        // A new dialog is shown for each fetch; both callbacks dismiss it.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // The request sends the session access token, an empty string and the page number as a
        // string.
        liveApi.getUserPage(getContext(), coreManager.getSelfStatus().accessToken,"", String.valueOf(pageNum), new HttpClient.ResponseCallback<LiveListVoResponse>() {
            @Override
            public void onSuccess(LiveListVoResponse data) {
                loadingDialog.dismiss();
                // Message what 0 is the only case listHandler handles, and the response travels in
                // obj.
                listHandler.obtainMessage(0, data).sendToTarget();
            }

            @Override
            public void onError(String s) {
                loadingDialog.dismiss();
                ToastUtil.showToast(getContext(), "获取直播列表失败！");
            }
        });
    }

    /*
    加入 Rtc 房间进行音视频通话
     */

    private void joinRoom(LiveInfoVoResponse.RoomInfoVo roomInfoVo) {
        // Registered before the request so that the join result from startSession reaches
        // rtcCallback.
        RtcController.getInstance().setEventListener(rtcCallback);
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        enterRoomApi.getRoomInfo(getContext(), coreManager.getSelfStatus().accessToken,roomInfoVo.getRoomId(),new HttpClient.ResponseCallback<EnterInfoVoResponse>() {
            @Override
            public void onSuccess(EnterInfoVoResponse data) {
                // Set before startSession because rtcCallback reads it when the join succeeds.
                currentRoom = data.getData().getRoomInfo();
                // The dialog stays open on success; it is closed by startRtcChat or by the error
                // branch of rtcCallback.
                RtcController.getInstance().startSession(data, AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_live);
            }

            @Override
            public void onError(String s) {
                loadingDialog.dismiss();
                // If showing the toast throws, a Looper is prepared for the current thread and the
                // toast is retried. Looper.loop() then runs that thread's message loop and does
                // not return until the looper quits.
                try {
                    ToastUtil.showToast(getContext(), s);
                }catch (Exception e) {
                    Looper.prepare();
                    ToastUtil.showToast(getContext(), s);
                    Looper.loop();
                }

            }
        });
    }

    /**
     * The join result comes back through this listener. Error code 0 is treated as a successful
     * join and opens the chat screen; any other code closes the loading dialog and shows a toast.
     */
    private RtcEventListener rtcCallback = new RtcEventAdapter() {
        @Override
        public void onErrorWithMessage(int errorCode, String s) {
            super.onErrorWithMessage(errorCode, s);
            if(errorCode == 0) {
                startRtcChat(currentRoom);
            }else {
                loadingDialog.dismiss();
                ToastUtil.showToast(getContext(), "加入房间失败！");
            }
        }
    };

    private void startRtcChat(LiveInfoVoResponse.RoomInfoVo currentRoom) {
        // Guarded because the dialog may already be gone when this runs.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Stores 0 in shared preferences under this room's key.
        SpUtils.putLong(getContext(), currentRoom.getRoomKey(), 0L);
        // Resetting the count makes onResume fetch the list again after the chat screen closes.
        loadCount = 0;
        // The role picks the flag passed to RtcChatActivity: true for interactive, false
        // otherwise.
        if (clientRole == AliRtcEngine.AliRTCSDK_Client_Role.AliRTCSDK_Interactive) {
            RtcChatActivity.start(getContext(), currentRoom, true);
        } else {
            RtcChatActivity.start(getContext(), currentRoom, false);
        }

    }
}
