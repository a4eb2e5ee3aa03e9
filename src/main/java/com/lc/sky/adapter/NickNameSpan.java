/*
 * A clickable span that colours a nickname inside text and opens BasicInfoActivity for that user
 * when tapped. appendNickName appends the name to a builder and attaches the span over exactly
 * those new characters.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lc.sky.R;
import com.lc.sky.ui.other.BasicInfoActivity;

/**
 * 描述：自定义NickName的ClickableSpan
 */

public class NickNameSpan extends ClickableSpan {
    private Context context;
    private String userId;
    private String nickName;
    /**
     * -1 means use the link_nick_name_color resource, so opaque white, whose int value is also -1,
     * can't be chosen explicitly.
     */
    int textColor = -1;

    public NickNameSpan(int textColor,Context context, String userId, String nickName) {
        super();
        if (textColor != -1)
            this.textColor = textColor;
        this.context = context;
        this.userId = userId;
        this.nickName = nickName;
    }

    public NickNameSpan(Context context, String userId, String nickName) {
      this(-1,context,userId,nickName);
    }

    @Override
    public void onClick(View widget) {
        BasicInfoActivity.start(context, userId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (textColor==-1)
            ds.setColor(context.getResources().getColor(R.color.link_nick_name_color));
        else ds.setColor(textColor);
        // Links keep the span colour but draw without the default underline.
        ds.setUnderlineText(false);
    }

    public static void appendNickName(Context context, SpannableStringBuilder builder, String nickName, String userId) {
        builder.append(nickName);
        int end = builder.length();

        // Example: with a builder holding "ab", appending "Tom" gives end 5 and length 3, so the
        // span covers 2 to 5. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        int length = nickName.length();
        builder.setSpan(new NickNameSpan(context , userId,nickName), end - length, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
    }


}
