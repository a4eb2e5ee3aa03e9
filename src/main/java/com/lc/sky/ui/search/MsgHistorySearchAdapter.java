/*
 * Shows message history search results using the same row logic as the group message adapter, but
 * with the item_search_result_msg_history layout. Each row shows the sender's avatar and nickname,
 * the message text cut at its first "APP_APPENDING" marker with the first keyword match colored,
 * and a divider on every row except the last.
 */
package com.lc.sky.ui.search;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.MsgItem;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.CoreManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MsgHistorySearchAdapter extends BaseQuickAdapter<MsgItem, BaseViewHolder> {

    private String keyword;

    public MsgHistorySearchAdapter(int layoutResId, List<MsgItem> data) {
        super(R.layout.item_search_result_msg_history, data);
    }

    /**
     * keyword is stored before setNewData, because the rows that setNewData rebinds read it while
     * binding.
     */
    public void setDataWithKeyword(List<MsgItem> items, String keyword) {
        this.keyword = keyword;
        setNewData(items);
    }

    public void resetWithKeyword(List<MsgItem> items, String keyword) {
        this.keyword = keyword;
        setNewData(items);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgItem item) {
        RoundedImageView ivAvatar = (RoundedImageView) helper.getView(R.id.ivAvatar);
        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
        AvatarLoader.getInstance().displayAvatar(item.getFriend().getUserId(), ivAvatar);
        helper.setText(R.id.tvName, item.getFriend().getNickName());
        highlightKeyword(tvContent, item.getFriend().getContent().split("APP_APPENDING")[0]);
        // Both visibility states are set explicitly because recycled holders keep whatever divider
        // state their previous row left.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setVisible(R.id.iv_line, false);
        } else {
            helper.setVisible(R.id.iv_line, true);
        }
    }
    protected void highlightKeyword(TextView view, String text) {
        // indexOf finds only the first match. An empty keyword gives position 0 and a zero-length
        // span, so the text shows with no visible color.
        int position = text.indexOf(keyword);
        if (position < 0) {
            view.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(
                ContextCompat.getColor(mContext, R.color.color_2ca5e0)
        );
        builder.setSpan(span, position, position + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }
}
