/*
 * A chat input bar view that inflates its own layout, binds its child views and routes the text
 * box, send button, six tab buttons and four collapsible panels (voice, pictures, emoji, more
 * features) to listeners set by the host. Each tab click calls selectTab to check a single box,
 * shows at most one panel through the show and hide helpers, and hides the soft keyboard, while
 * touching the text box hides every panel. Text, recorded voice, emoji and feature actions go to
 * the ChatBottomListener; permission, at-sign, snapchat and picture events go to their own
 * listeners. Typing and some tab taps pass through throttleSend, which limits onInputActive
 * notifications to about one a second, and setInputLocked and showMultipleChoiceMenu switch the
 * bar between its normal, locked and multi-select states.
 */
package com.lc.sky.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.lc.sky.R;
import com.lc.sky.audio.AudioRecordListener;
import com.lc.sky.audio.AudioRecorder;
import com.lc.sky.audio_x.VoicePlayer;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.course.CourseRecordManager;
import com.lc.sky.emoji.EmojiHistory;
import com.lc.sky.util.ChatTextUtil;
import com.lc.sky.util.EditTextUtils;
import com.lc.sky.util.PermissionHelper;
import com.lc.sky.util.EmojiParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版 ChatBottomView
 */
public class NewChatBottomView extends LinearLayout {

    @BindView(R.id.chatEt)
    EditText chatEt; // 输入框
    @BindView(R.id.sendIv)
    ImageView sendIv; // 发送按钮
    @BindView(R.id.chatLayout)
    ShapeRelativeLayout chatLayout;
    @BindView(R.id.chatSendVoiceLayout)
    ChatSendVoiceLayout chatSendVoiceLayout; // 语音按钮
    @BindView(R.id.chatFaceViewLayout)
    ChatFaceView2 chatFaceViewLayout; // 表情面板
    @BindView(R.id.cameraLayout)
    RelativeLayout cameraLayout; // 拍照
    @BindView(R.id.fileLayout)
    RelativeLayout fileLayout; // 文件
    @BindView(R.id.expressionLayout)
    RelativeLayout expressionLayout; // 表情
    @BindView(R.id.moreLayout)
    RelativeLayout moreLayout; // 更多
    @BindView(R.id.moreFeaturesLayout)
    MoreFeaturesLayout moreFeaturesLayout;
    @BindView(R.id.pictureSelectionLayout)
    PictureSelectionLayout pictureSelectionLayout;
    @BindView(R.id.voiceLayout)
    RelativeLayout voiceLayout;
    @BindView(R.id.photoLayout)
    RelativeLayout photoLayout;

    @BindView(R.id.voiceCb)
    CheckBox voiceCb;
    @BindView(R.id.photoCb)
    CheckBox photoCb;
    @BindView(R.id.cameraCb)
    CheckBox cameraCb;
    @BindView(R.id.fileCb)
    CheckBox fileCb;
    @BindView(R.id.expressionCb)
    CheckBox expressionCb;
    @BindView(R.id.moreCb)
    CheckBox moreCb;
    //语音
    @BindView(R.id.voiceTimeLayout)
    ShapeRelativeLayout voiceTimeLayout;
    @BindView(R.id.cancelLayout)
    ShapeRelativeLayout cancelLayout;
    @BindView(R.id.voiceTimeSb)
    SeekBar voiceTimeSb;
    @BindView(R.id.voiceTimeTv)
    TextView voiceTimeTv;
    //多选 转发 收藏 删除 邮件
    @BindView(R.id.multipleChoiceMenuLayout)
    MultipleChoiceMenuLayout multipleChoiceMenuLayout;
    @BindView(R.id.chatAllLayout)
    LinearLayout chatAllLayout;
    @BindView(R.id.more_select_forward_iv)
    ImageView more_select_forward_iv;
    @BindView(R.id.more_select_collection_iv)
    ImageView more_select_collection_iv;
    @BindView(R.id.more_select_delete_iv)
    ImageView more_select_delete_iv;
    @BindView(R.id.more_select_email_iv)
    ImageView more_select_email_iv;
    // Throttle flag for notifying the bottom listener about input activity
    boolean sendAllowed = true;
    /**
     * Set while a deferred CountDownTimer is waiting, so that further calls during the same window
     * do not start a second timer.
     */
    private boolean sendPending;
    private InputMethodManager inputMethodManager; // 软键盘管理器
    /**
     * Receives sends, voice recordings, camera and file clicks and emoji events. The camera, file
     * and record-start paths call it without a null check, so it must be set before the user can
     * reach them.
     */
    private ChatBottomView.ChatBottomListener bottomListener;
    /**
     * Created in the constructor and driven by touches on chatSendVoiceLayout; release() frees it.
     */
    private AudioRecorder audioRecorder; // 录音
    private SnapchatListener snapchatListener;
    /**
     * Called on every permission denial without a null check, so it must be set before a tab click
     * can find a permission missing.
     */
    private PermissionListener permissionListener;
    private EditAtListener editAtListener;
    /**
     * Receives the four multi-select menu actions, but only while setCanIClick(true) has attached
     * the click handlers.
     */
    private ChatBottomView.ChatBottomListener2 moreSelectMenuListener;
    /**
     * Chooses between the snapchat and normal send icons when the text box is not empty; set by
     * setSnapchatIv.
     */
    private boolean isSnapchat;

    public NewChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflation must come before ButterKnife.bind, because binding looks up the inflated
        // children by id; every later line uses bound fields.
        LayoutInflater.from(context).inflate(R.layout.new_chat_bottom_view, this);
        ButterKnife.bind(this);
        // Index 0 matches none of the six tabs, so this only unchecks every box.
        selectTab(0); // Visual tab selection
        // 语音
        voiceTimeSb.setMax(60);
        audioRecorder = new AudioRecorder(context);
        // Each callback shows exactly one of three rows, chatLayout, voiceTimeLayout or
        // cancelLayout, and sets the hint on the voice button to match the recording state.
        audioRecorder.setRecordListener(new AudioRecordListener() {
            // AudioRecordListener implementation methods
            @Override
            public void onRecordFinished(String path, int duration, ArrayList<String> timeData) {
                chatLayout.setVisibility(View.VISIBLE);
                voiceTimeLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                chatSendVoiceLayout.setText(context.getString(R.string.tip_talk_press_in));
                // A recording shorter than one second only shows a toast; nothing is sent, and the
                // layout has already been put back to the text row.
                if (duration < 1) {
                    Toast.makeText(context, context.getString(R.string.chat_timeless), Toast.LENGTH_SHORT).show();
                } else {
                    if (bottomListener != null) {
                        bottomListener.sendVoice(path, duration, timeData);
                    }
                }
            }

            @Override
            public void onSlideToCancel() {
                chatSendVoiceLayout.setText(context.getString(R.string.motalk_voice_chat_tip_4));
                cancelLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                voiceTimeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSlideBackToRecord() {
                chatSendVoiceLayout.setText(context.getString(R.string.string_release_send_slide_up_cancel));
                chatLayout.setVisibility(View.GONE);
                voiceTimeLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRecordTimeChanged(int time) {
                // Pads single-digit seconds, so 5 becomes "0:05" and 42 becomes "0:42".
                if (time < 10) {
                    voiceTimeTv.setText("0:0" + time);
                } else if (time >= 10) {
                    voiceTimeTv.setText("0:" + time);
                }
                voiceTimeSb.setProgress(time);
            }

            @Override
            public void onRecordStart() {
                // The host is told before the row changes; this call has no null check, unlike the
                // send in onRecordFinished.
                bottomListener.onVoiceRecordStart();
                voiceTimeSb.setProgress(0);
                chatLayout.setVisibility(View.GONE);
                voiceTimeLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                chatSendVoiceLayout.setText(context.getString(R.string.string_release_send_slide_up_cancel));
            }

            @Override
            public void onRecordCancel() {
                chatLayout.setVisibility(View.VISIBLE);
                voiceTimeLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                chatSendVoiceLayout.setText(context.getString(R.string.tip_talk_press_in));
            }

        });
        // The recorder receives the button's touch events directly, so press, slide-up and release
        // drive the callbacks above.
        chatSendVoiceLayout.setTouchListener(audioRecorder);
        // 监听输入框 并且 点击输入框隐藏所有输入框下方布局
        chatEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAllPanels();
                selectTab(0);
                throttleSend();
                // Returning false leaves the event unconsumed, so the EditText still takes focus,
                // places the cursor and opens the keyboard.
                return false;
            }
        });

        chatEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Only logs; the at-sign test is in onTextChanged and the icon update in
                // afterTextChanged.
                Log.i("addTextChangedListener", "beforeTextChanged: charSequence=" + charSequence + ", start=" + start + ", count=" + count + ", after=" + after);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i("addTextChangedListener", "onTextChanged: charSequence=" + charSequence + ", start=" + start + ", before=" + before + ", count=" + count);
                // Takes the text from the start of the change to the end. "hi" becoming "hi@"
                // gives start 2 and tail "@", so the listener fires. An "@" typed mid-text gives a
                // longer tail and does not fire. Deletions insert nothing (count 0) and do not
                // fire.
                String editStr = charSequence.toString().substring(start, charSequence.toString().length());
                Log.i("addTextChangedListener", editStr);
                // Both tests are needed: count > 0 means text was inserted, and the tail must be
                // exactly "@".
                if (count > 0 && editStr.equals("@")) {
                    if (editAtListener != null) {
                        editAtListener.onEditAt();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box always shows the unselected send icon, whatever the snapchat mode;
                // a non-empty one shows the snapchat or normal icon and counts as input activity.
                if (editable.length() > 0) {
                    if (isSnapchat)
                        sendIv.setImageResource(R.mipmap.icon_chat_send_snapchat);
                    else
                        sendIv.setImageResource(R.mipmap.icon_chat_send_selected);
                    throttleSend();
                } else {
                    sendIv.setImageResource(R.mipmap.icon_chat_send_unselected);
                }
            }
        });
    }

    /**
     * ButterKnife routes each listed id to this one method, which dispatches on view.getId(); an
     * id in the list with no case below does nothing.
     */
    @OnClick({R.id.cameraLayout, R.id.fileLayout, R.id.expressionLayout, R.id.voiceLayout, R.id.photoLayout, R.id.sendIv, R.id.moreLayout,
            R.id.more_select_forward_iv, R.id.more_select_collection_iv, R.id.more_select_delete_iv, R.id.more_select_email_iv,
            2131296615})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.voiceLayout:
                // Opening the voice panel needs only the record permission; without it the host is
                // told and the panel stays as it was.
                if (PermissionHelper.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
                    // 录音
                    showVoicePanel();
                    selectTab(1);
                    hideKeyboard();
                } else {
                    permissionListener.onAudioPermissionDenied();
                }
                break;
            case R.id.photoLayout:
                // 相册
                if (PermissionHelper.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showPicturePanel();
                    selectTab(2);
                    // Passes the current bottom listener each time the panel opens, so a listener
                    // set later still reaches the picture panel.
                    pictureSelectionLayout.setmBottomListener(bottomListener);
                    hideKeyboard();
                } else {
                    permissionListener.onStoragePermissionDenied();
                }
                break;
            case R.id.cameraLayout:
                // 打开相机
                if (PermissionHelper.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                        && PermissionHelper.hasPermission(getContext(), "android.permission.CAMERA")
                        && PermissionHelper.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
                    selectTab(3);
                    // Camera and file do not open a panel of their own, so every panel is hidden
                    // before the host handles the click.
                    hideAllPanels();
                    bottomListener.onCameraClick();
                    hideKeyboard();
                } else {
                    permissionListener.onStoragePermissionDenied();
                    permissionListener.onCameraPermissionDenied();
                    permissionListener.onAudioPermissionDenied();
                }
                break;
            case R.id.fileLayout:
                // 文件
                if (PermissionHelper.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    selectTab(4);
                    hideAllPanels();
                    bottomListener.onFileClick();
                    hideKeyboard();
                } else {
                    permissionListener.onStoragePermissionDenied();
                }
                break;
            case R.id.expressionLayout:
                selectTab(5);
                hideKeyboard();
                // The keyboard is hidden before the emoji panel is shown, so the two are not on
                // screen together.
                showEmotionPanel();
                throttleSend();
                break;
            case R.id.moreLayout:
                showMorePanel();
                selectTab(6);
                hideKeyboard();
                // Hands the current snapchat and bottom listeners to the panel on every open, so
                // any listener set after creation is still used.
                moreFeaturesLayout.setSnapchatListener(snapchatListener);
                moreFeaturesLayout.setmBottomListener(bottomListener);
                throttleSend();
                break;
            case R.id.sendIv:
                // The panels close and the tabs reset even when the send returns early because the
                // text is empty or only spaces.
                hideAllPanels();
                selectTab(0);
                if (bottomListener != null) {
                    String input = chatEt.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    // The emoji history is updated only when the text contains both brackets; each
                    // name found by EmojiParser is added in order, duplicates included.
                    if (input.contains("[") && input.contains("]")) {
                        List<String> emojiIdentifiers = EmojiParser.getInstance(getContext()).extractEmojiNames(input);
                        for (int i = 0; i < emojiIdentifiers.size(); i++) {
                            EmojiHistory.add(emojiIdentifiers.get(i));
                        }
                    }

                    // Any "@" anywhere in the trimmed text picks the at-message path, whether or
                    // not it was typed through the at-sign prompt.
                    if (input.contains("@")) {
                        bottomListener.sendAtMessage(input);
                    } else {
                        bottomListener.sendText(input);
                    }
                    // Clearing the box runs afterTextChanged with empty text, which puts back the
                    // unselected send icon.
                    chatEt.setText("");
                }
                break;
        }

    }

    /**
     * Rate-limits bottomListener.onInputActive. For example, calls at 0 ms, 200 ms and 600 ms
     * notify at 0 ms; the 200 ms call starts a one-second timer and the 600 ms call is dropped.
     * When the timer ends, the flag is reset and the method runs again, which notifies once and
     * closes the window again.
     */
    private void throttleSend() {
        if (!sendAllowed) {
            if (sendPending) {
                return;
            }
            sendPending = true;
            // The 1000 ms length sets when onFinish runs; the 30000 ms tick interval is longer
            // than that, so onTick is not expected to do any work.
            new CountDownTimer(1000, 30000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    sendPending = false;
                    sendAllowed = true; // After interval, back to true
                    throttleSend();
                }
            }.start();

        } else {
            // The first call in a window notifies at once. Calls while the flag is false are
            // merged into one notification deferred by about one second.
            sendAllowed = false;
            if (bottomListener != null) {
                bottomListener.onInputActive();
            }
        }
    }

    /**
     * Unchecks all six boxes, then checks the one for index 1 to 6 (voice, photo, camera, file,
     * expression, more). Zero or any other value leaves them all unchecked.
     */
    private void selectTab(int index) {
        voiceCb.setChecked(false);
        photoCb.setChecked(false);
        cameraCb.setChecked(false);
        fileCb.setChecked(false);
        expressionCb.setChecked(false);
        moreCb.setChecked(false);
        if (index == 1) {
            voiceCb.setChecked(true);
        } else if (index == 2) {
            photoCb.setChecked(true);
        } else if (index == 3) {
            cameraCb.setChecked(true);
        } else if (index == 4) {
            fileCb.setChecked(true);
        } else if (index == 5) {
            expressionCb.setChecked(true);
        } else if (index == 6) {
            moreCb.setChecked(true);
        }
    }

    // Hides all panels below the input field
    private void hideAllPanels() {
        // Sets the four panels to GONE rather than INVISIBLE, so they give up their space and the
        // bar shrinks back to the input row.
        chatSendVoiceLayout.setVisibility(GONE);
        moreFeaturesLayout.setVisibility(GONE);
        pictureSelectionLayout.setVisibility(GONE);
        chatFaceViewLayout.setVisibility(GONE);
    }

    private void showEmotionPanel() {
        chatSendVoiceLayout.setVisibility(GONE);
        moreFeaturesLayout.setVisibility(GONE);
        pictureSelectionLayout.setVisibility(GONE);
        chatFaceViewLayout.setVisibility(VISIBLE);
        // A new listener is attached every time the panel opens and replaces the previous one; it
        // reads chatEt and bottomListener when each event arrives.
        chatFaceViewLayout.setEmotionClickListener(new ChatFaceView2.EmotionClickListener() {
            @Override
            public void onEmojiSelected(SpannableString emojiFace) {
                // The cursor position is read before the branch, and it is only used when the box
                // has focus.
                int index = chatEt.getSelectionStart();
                // The panel's delete key arrives as the literal text "[del]" and removes one unit
                // before the cursor rather than being inserted.
                if ("[del]".equals(emojiFace.toString())) {
                    EditTextUtils.deleteBackward(chatEt);
                } else {
                    // 判断当前输入框中是否有焦点
                    if (chatEt.hasFocus()) {
                        chatEt.getText().insert(index, emojiFace);
                    } else {
                        // Without focus the cursor position may be stale, so the emoji is appended
                        // at the end of the text.
                        chatEt.getText().insert(chatEt.getText().toString().length(), emojiFace);
                    }
                }
            }

            @Override
            public void onFaceNameSelected(String faceName) {
                // Face, sticker and package events are only forwarded to the host, and are dropped
                // if no bottom listener is set.
                if (bottomListener != null) {
                    bottomListener.onFaceNameClick(faceName);
                }
            }

            @Override
            public void onEmotRemoved(String emotId) {
                if (bottomListener != null) {
                    bottomListener.onEmotRemove(emotId);
                }
            }

            @Override
            public void onEmotSelected(String name) {
                if (bottomListener != null) {
                    bottomListener.onEmotClick(name);
                }
            }

            @Override
            public void onPackageSelected(String emot_pak) {
                if (bottomListener != null) {
                    bottomListener.onEmotPackageClick(emot_pak);
                }
            }
        });
    }

    /**
     * The show helpers all follow the same pattern: the chosen panel is made visible and the other
     * three are set to GONE, so at most one panel is shown.
     */
    private void showVoicePanel() {
        chatSendVoiceLayout.setVisibility(VISIBLE);
        moreFeaturesLayout.setVisibility(GONE);
        pictureSelectionLayout.setVisibility(GONE);
        chatFaceViewLayout.setVisibility(GONE);
    }


    private void showPicturePanel() {
        chatSendVoiceLayout.setVisibility(GONE);
        moreFeaturesLayout.setVisibility(GONE);
        pictureSelectionLayout.setVisibility(VISIBLE);
        chatFaceViewLayout.setVisibility(GONE);
    }

    private void showMorePanel() {
        chatSendVoiceLayout.setVisibility(GONE);
        moreFeaturesLayout.setVisibility(VISIBLE);
        pictureSelectionLayout.setVisibility(GONE);
        chatFaceViewLayout.setVisibility(GONE);
    }

    /**
     * Replaces the listener used by every send path; the picture and more panels only get it the
     * next time they are opened.
     */
    public void setChatBottomListener(ChatBottomView.ChatBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // Uses the window token of the text box, so hiding works whether or not the box currently
        // has focus.
        inputMethodManager.hideSoftInputFromWindow(chatEt.getApplicationWindowToken(), 0);
    }

    // 显示键盘
    private void showKeyboard() {
        // 获取焦点
        chatEt.requestFocus();
        // 弹出软键盘
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Frees the recorder created in the constructor, stops the shared VoicePlayer instance and
     * resets the CourseRecordManager singleton.
     */
    public void release() {
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        VoicePlayer.getInstance().stop();
        CourseRecordManager.getInstance().reset();
    }

    public void setMoreSelectMenuListener(ChatBottomView.ChatBottomListener2 listener) {
        this.moreSelectMenuListener = listener;
    }

    /**
     * Returns the bound text box itself, so changes the caller makes to it show in this view.
     */
    public EditText getmChatEdit() {
        return chatEt;
    }

    /**
     * Leaves the tab check boxes as they are; callers that also want the tabs cleared call
     * selectTab(0) themselves.
     */
    public void resetInput() {
        hideKeyboard();
        hideAllPanels(); // Hide all collapsible panels
    }

    /**
     * 设置回复
     */
    public void setReplay(ChatMessage message) {
        // Builds a hint such as the reply label, then the sender's name, ": " and the message's
        // short content, then runs it through ChatTextUtil.formatContent with false. Only the hint
        // changes, so any typed text stays.
        String content = getContext().getString(R.string.replay_label) + message.getFromUserName() + ": " + message.getSimpleContent(getContext());
        CharSequence hint = ChatTextUtil.formatContent(content, false);
        chatEt.setHint(hint);
    }

    /**
     * 清空输入框hinit
     */
    public void clearHint() {
        // Sets an empty hint, which also removes the standard prompt until setInputLocked(false)
        // puts it back.
        chatEt.setHint("");
    }

    /**
     * 设置是否当前群全体禁言
     *
     * @param allBanned
     */
    public void setAllBanned(boolean allBanned) {
        // Picks the banned hint or the standard prompt. When unlocking, setInputLocked uses the
        // standard prompt anyway, so that choice does not change the result.
        int resId = allBanned ? R.string.hint_all_ban : R.string.string_please_enter_a_message;
        setInputLocked(allBanned, resId);
    }

    public void setInputLocked(boolean locked, int hint) {
        // locked true disables every entry point, clears the text and centres the hint. false
        // restores clicks but always uses the standard hint, ignoring the hint argument.
        if (locked) {
            moreLayout.setClickable(false);
            photoLayout.setClickable(false);
            voiceLayout.setClickable(false);
            chatEt.setEnabled(false);
            cameraLayout.setClickable(false);
            fileLayout.setClickable(false);
            expressionLayout.setClickable(false);
            sendIv.setClickable(false);
            // Typed text is discarded when the bar locks and is not restored when it unlocks.
            chatEt.setText("");
            chatEt.setHint(hint);
            chatEt.setGravity(Gravity.CENTER);
        } else {
            moreLayout.setClickable(true);
            photoLayout.setClickable(true);
            voiceLayout.setClickable(true);
            chatEt.setEnabled(true);
            cameraLayout.setClickable(true);
            fileLayout.setClickable(true);
            expressionLayout.setClickable(true);
            sendIv.setClickable(true);
            chatEt.setHint(R.string.string_please_enter_a_message);
            chatEt.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 显示多选 edit
     */
    public void showMultipleChoiceMenu(boolean show) {
        // The same slide-in animation is used in both directions and plays on whichever layout is
        // being shown.
        Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.translate_dialog_in);
        if (show) {
            // resetInput already hides the panels, so the extra hideAllPanels below changes
            // nothing; selectTab(0) is what clears the tab boxes.
            resetInput();
            selectTab(0); // Reset selection
            hideAllPanels(); // Hide all collapsible panels
            // Either the full input bar or the multi-select menu is visible, never both.
            chatAllLayout.setVisibility(View.GONE);
            multipleChoiceMenuLayout.startAnimation(animIn);
            multipleChoiceMenuLayout.setVisibility(View.VISIBLE);
        } else {
            chatAllLayout.startAnimation(animIn);
            chatAllLayout.setVisibility(View.VISIBLE);
            multipleChoiceMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换 snapchat 模式的输入框样式
     *
     * @param visible
     */
    public void setSnapchatIv(boolean visible) {
        // Stored before any icons change, so afterTextChanged picks the matching send icon for
        // later typing.
        this.isSnapchat = visible;
        if (visible) {
            chatLayout.setBackgroundResource(R.drawable.bg_chat_input_open_r20);
            // Uses the same icon rule as afterTextChanged, so switching mode while text is present
            // updates the send icon at once.
            if (!StringUtils.isEmpty(chatEt.getText().toString()))
                sendIv.setImageResource(R.mipmap.icon_chat_send_snapchat);
            else
                sendIv.setImageResource(R.mipmap.icon_chat_send_unselected);
        } else {
            chatLayout.setBackgroundResource(R.drawable.bg_chat_input_r20);
            if (!StringUtils.isEmpty(chatEt.getText().toString()))
                sendIv.setImageResource(R.mipmap.icon_chat_send_selected);
            else
                sendIv.setImageResource(R.mipmap.icon_chat_send_unselected);
        }
        // The more-features panel is told the mode too, so it can keep its own display consistent.
        moreFeaturesLayout.setSnapchatIv(visible);
    }

    public void setPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }

    public void setEditAtListener(EditAtListener editAtListener) {
        this.editAtListener = editAtListener;
    }

    public void setEditPicListener(EditPicListener editPicListener) {
        // The listener goes to the picture panel, not to a field here, so it takes effect at once.
        pictureSelectionLayout.setEditPicListener(editPicListener);
    }

    public void setSnapchatListener(SnapchatListener snapchatListener) {
        this.snapchatListener = snapchatListener;
    }

    public void setPictureSelectionListener(PictureSelectionListener pictureSelectionListener) {
        pictureSelectionLayout.setPictureSelectionListener(pictureSelectionListener);
    }

    public void setIsGroup(boolean isGroup) {
        // setFilters replaces every existing input filter, so groups cap input at 600 characters
        // and other chats at 2000, and text pasted past the cap is cut.
        moreFeaturesLayout.setIsGroup(isGroup);
        if (isGroup) {
            chatEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});
        } else {
            chatEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        }
    }

    /**
     * When enabled, the four multi-select icons switch to their active images and get click
     * handlers that forward to moreSelectMenuListener. When disabled, the icons switch to their
     * inactive images and the handlers are removed, so taps do nothing.
     */
    public void setCanIClick(boolean isCan) {
        if (isCan) {
            more_select_forward_iv.setImageResource(R.mipmap.icon_chat_msf);
            more_select_collection_iv.setImageResource(R.mipmap.icon_chat_msc);
            more_select_delete_iv.setImageResource(R.mipmap.icon_chat_msd);
            more_select_email_iv.setImageResource(R.mipmap.icon_chat_mse);

            more_select_forward_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreSelectMenuListener != null)
                        moreSelectMenuListener.onForward();
                }
            });
            more_select_collection_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreSelectMenuListener != null)
                        moreSelectMenuListener.onCollection();
                }
            });
            more_select_delete_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreSelectMenuListener != null)
                        moreSelectMenuListener.onDelete();
                }
            });
            more_select_email_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreSelectMenuListener != null)
                        moreSelectMenuListener.onEmail();
                }
            });
        } else {
            more_select_forward_iv.setImageResource(R.mipmap.icon_chat_msf_u);
            more_select_collection_iv.setImageResource(R.mipmap.icon_chat_msc_u);
            more_select_delete_iv.setImageResource(R.mipmap.icon_chat_msd_u);
            more_select_email_iv.setImageResource(R.mipmap.icon_chat_mse_u);

            more_select_forward_iv.setOnClickListener(null);
            more_select_collection_iv.setOnClickListener(null);
            more_select_delete_iv.setOnClickListener(null);
            more_select_email_iv.setOnClickListener(null);
        }
    }


    /**
     * Reported when a tab needs a runtime permission that is missing; the camera tab reports all
     * three at once.
     */
    public interface PermissionListener {
        void onStoragePermissionDenied();

        void onCameraPermissionDenied();

        void onAudioPermissionDenied();
    }

    /**
     * Fires when exactly "@" is typed at the end of the text, so the host can open a member
     * picker.
     */
    public interface EditAtListener {
        void onEditAt();
    }

    /**
     * Passed straight to the picture selection panel; this view never calls it.
     */
    public interface EditPicListener {
        void onEditPic(ArrayList<String> pathList);
    }

    /**
     * Handed to the more-features panel each time it opens; this view never calls it.
     */
    public interface SnapchatListener {
        void onSnapchatToggled(boolean snapchat);
    }

    /**
     * Passed straight to the picture selection panel along with the path list and the boolean
     * flag; this view never calls it.
     */
    public interface PictureSelectionListener {
        void onPicturesSelected(ArrayList<String> paths, boolean widthH);
    }

}
