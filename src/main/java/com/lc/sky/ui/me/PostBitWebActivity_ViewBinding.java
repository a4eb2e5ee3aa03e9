/*
 * Connects PostBitWebActivity's two TextView fields to the layout and routes clicks on tv_copy_url
 * to onViewClicked through a debouncing listener. unbind clears both fields and the listener. It
 * throws if called a second time.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class PostBitWebActivity_ViewBinding implements Unbinder {
  private PostBitWebActivity target;

  private View viewSource;

  public PostBitWebActivity_ViewBinding(PostBitWebActivity target) {
    // Binds from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PostBitWebActivity_ViewBinding(final PostBitWebActivity target, View source) {
    this.target = target;

    View view;
    target.tvWebURL = Utils.findRequiredViewAsType(source, R.id.tv_web_url, "field 'tvWebURL'", TextView.class);
    target.tv_conent = Utils.findRequiredViewAsType(source, R.id.tv_conent, "field 'tv_conent'", TextView.class);
    // This view has no field on the activity; it is looked up only to attach the click listener,
    // then kept in viewSource for unbind.
    view = Utils.findRequiredView(source, R.id.tv_copy_url, "method 'onViewClicked'");
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PostBitWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWebURL = null;
    target.tv_conent = null;

    // Removing the listener drops its reference to the activity, which was captured as target.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
