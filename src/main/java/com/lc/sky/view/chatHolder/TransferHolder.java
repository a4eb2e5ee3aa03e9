/*
 * Shows a money transfer message as a description line and an amount, dimmed when the message's
 * file-size field is 2, and opens a detail screen on tap. Taps on the wrapper are routed to the
 * base class onClick. onContentClick asks the server for the transfer record by the message's
 * object id, then either opens TransferMoneyDetailActivity with the record as JSON or shows the
 * server's message in a toast.
 */
package com.lc.sky.view.chatHolder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Transfer;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.pay.TransferMoneyDetailActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ClickListener;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 转账消息
 */
class TransferHolder extends BaseChatHolder {
    TextView moneyText;
    TextView descText;

    public TransferHolder(Context context, int type, int isSend) {
        super(context, type, isSend);
    }

    @Override
    public void initViews(View v) {
        descText = v.findViewById(R.id.chat_text_desc);
        moneyText = v.findViewById(R.id.chat_text_money);
        warpView = v.findViewById(R.id.chat_warp_view);
    }

    @Override
    public void bindMessage(ChatMessage chatMessage) {
        // This reads the inherited message field rather than the argument, so the base class must
        // set it before this runs.
        if (message.getFileSize() == 2) {
            warpView.setAlpha(0.6f);
        } else {
            warpView.setAlpha(1f);
        }
        // An empty file path means there is no custom note. The sender sees the friend's remark
        // name (or nickname if there is none) in a formatted string, or an empty line if the
        // friend is not found; the receiver sees a fixed string. A non-empty path is shown as the
        // description itself.
        if (TextUtils.isEmpty(chatMessage.getFilePath())) {
            if (chatMessage.getFromUserId().equals(loginUserId)) {
                Friend friend = FriendDao.getInstance().getFriend(loginUserId, chatMessage.getToUserId());
                if (friend != null) {
                    descText.setText(getString(R.string.transfer_money_to_someone2, TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName()));
                } else {
                    descText.setText("");
                }
            } else {
                descText.setText(getString(R.string.transfer_money_to_someone3));
            }
        } else {
            descText.setText(chatMessage.getFilePath());
        }
        String content;
        try {
            // Only the part before the marker is the amount; content without the marker is kept
            // whole.
            content = chatMessage.getContent().split("APP_APPENDING")[0];
        } catch (Exception ignored) {
            content = chatMessage.getContent();
        }
        // An amount without a decimal point gets .00 added, so 50 shows as 50.00 followed by the
        // currency string, while 12.5 is shown unchanged.
        if (content.contains(".")) {
            moneyText.setText(content + getString(R.string.rmb));
        } else {
            moneyText.setText(content + ".00" + getString(R.string.rmb));
        }

        // The click goes to the base class onClick rather than straight to onContentClick.
        warpView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                TransferHolder.super.onClick(v);
            }
        });
    }

    @Override
    protected void onContentClick(View v) {
        requestTransferDetail();
    }

    @Override
    public boolean supportsLongClick() {
        return true;
    }

    /**
     * 获取转账内容详情页面数据
     */
    private void requestTransferDetail() {
        // The access token and the transfer id are sent as query parameters to the configured
        // transfer detail URL.
        String access_token = CoreManager.getSelfStatus(context).accessToken;
        String id = message.getObjectId();

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("id", id);
        HttpClient.get().url(CoreManager.getConfig(context).transferDetailUrl)
                .params(params)
                .build()
                .execute(new JsonCallback(Transfer.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(TransferHolder.this.context);
                    }

                    @Override
                    public void onResponse(final Object o) {
                        handleResult((ObjectResult<Transfer>) o);
                    }


                    public void handleResult(ObjectResult<Transfer> result) {
                        // Result codes 1, 100301 and 100302 all open the detail screen when data
                        // is present; any other code, or null data, shows the server's message.
                        if ((result.getResultCode() == 1 || result.getResultCode() == 100301 || result.getResultCode() == 100302)
                                && result.getData() != null) {
                            Intent mIntent = new Intent(TransferHolder.this.context, TransferMoneyDetailActivity.class);
                            mIntent.putExtra("messageId", TransferHolder.this.message.getPacketId());
                            // The record is passed as a fastjson string under transfer_detail,
                            // together with the message's packet id.
                            mIntent.putExtra("transfer_detail", com.alibaba.fastjson.JSON.toJSONString(result.getData()));
                            TransferHolder.this.context.startActivity(mIntent);
                        } else {
                            Toast.makeText(TransferHolder.this.context, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public boolean showsTime() {
        return false;
    }

    @Override
    public int getLayoutRes(boolean isMine) {
        return isMine ? R.layout.chat_from_item_transfer : R.layout.chat_to_item_transfer;
    }
}
