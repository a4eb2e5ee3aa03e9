package com.lc.sky.util.link;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose web addresses, phone numbers and e-mail addresses are links that open on a tap.
 */
public class HttpTextView extends AppCompatTextView {
    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
