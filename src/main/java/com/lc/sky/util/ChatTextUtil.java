/*
 * Turns chat text into a SpannableString in which each bracketed emoji name with a known icon is
 * overlaid by an ImageSpan of that icon, sized from the screen density.
 */
package com.lc.sky.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.lc.sky.MyApplication;

import java.util.regex.Matcher;

/**
 * Chat text with its emoji names drawn as their icons.
 */
public class ChatTextUtil {
    /**
     * large: icons at message size (else at hint size).
     */
    public static CharSequence formatContent(CharSequence text, boolean large) {
        // No text gives an empty string rather than null.
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        EmojiParser parser = EmojiParser.getInstance(MyApplication.getInstance());
        Matcher matcher = parser.matcher(text);
        // Icon side in px is density times 22 or 16 dp, e.g. density 3 gives 66 or 48.
        int size = (int) (MyApplication.getInstance().getResources().getDisplayMetrics().density * (large ? 22 : 16));
        while (matcher.find()) {
            int icon = parser.getIcon(matcher.group());
            // Names without an icon, including "[del]", stay plain text.
            if (icon != 0) {
                Drawable drawable = ContextCompat.getDrawable(MyApplication.getInstance(), icon);
                drawable.setBounds(0, 0, size, size);
                // Exclusive at both ends, so text added next to the name is not drawn into the
                // image.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * A quoted message's text, as formatContent does it.
     */
    public static CharSequence formatReply(CharSequence text, boolean large) {
        return formatContent(text, large);
    }
}
