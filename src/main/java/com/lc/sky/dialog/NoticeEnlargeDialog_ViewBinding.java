/*
 * Fills NoticeEnlargeDialog's avatar, name, time and text fields with views looked up by id,
 * searching the dialog's decor view unless another root is given, and nulls them again in unbind.
 * Each lookup fails with its field description if the view is absent or of another type, and
 * calling unbind a second time throws IllegalStateException.
 */
package com.lc.sky.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class NoticeEnlargeDialog_ViewBinding implements Unbinder {
  private NoticeEnlargeDialog target;

  public NoticeEnlargeDialog_ViewBinding(NoticeEnlargeDialog target) {
    // Requires the dialog's window, whose decor view holds the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public NoticeEnlargeDialog_ViewBinding(NoticeEnlargeDialog target, View source) {
    this.target = target;

    target.headIv = Utils.findRequiredViewAsType(source, R.id.headIv, "field 'headIv'", RoundedImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.contextTv = Utils.findRequiredViewAsType(source, R.id.contextTv, "field 'contextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticeEnlargeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headIv = null;
    target.nameTv = null;
    target.timeTv = null;
    target.contextTv = null;
  }
}
