/*
 * Turns web addresses in typed or pasted text into link spans as the text enters an editable view.
 */
package com.lc.sky.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;

/**
 * Makes the web addresses in text set on a view into links.
 */
public class UrlInputFilter implements InputFilter {
    private final Context context;

    public UrlInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range start to end is copied, so text already in dest is left alone.
        SpannableString text = new SpannableString(source.subSequence(start, end));
        // Under the InputFilter contract a null return keeps the input unchanged. The linked copy
        // replaces the input only when Linkify found at least one address.
        return Linkify.addLinks(text, Linkify.WEB_URLS) ? text : null;
    }
}
