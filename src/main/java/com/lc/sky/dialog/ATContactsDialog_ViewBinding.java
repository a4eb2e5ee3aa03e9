/*
 * Wires ATContactsDialog's annotated fields and click handlers to views found by id, and undoes
 * that wiring. The one-argument constructor searches the dialog window's decor view, so it must
 * run after the content view is set. Each lookup fails with its descriptive message when a view is
 * missing or of the wrong type. The cancel and all views forward clicks through debouncing
 * listeners to onViewClicked, which switches on the view id; unbind nulls every field, detaches
 * both listeners, and throws on a second call.
 */
package com.lc.sky.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.ShapeRelativeLayout;

public class ATContactsDialog_ViewBinding implements Unbinder {
  private ATContactsDialog target;

  private View cancelTvView;

  private View atAllLayoutView;

  public ATContactsDialog_ViewBinding(ATContactsDialog target) {
    // getWindow() is dereferenced directly, so the dialog must already have a window.
    this(target, target.getWindow().getDecorView());
  }

  public ATContactsDialog_ViewBinding(final ATContactsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    // Kept so unbind can detach this view's listener after the target field is cleared.
    cancelTvView = view;
    // Debouncing drops rapid repeated clicks, so a quick double tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", ShapeRelativeLayout.class);
    target.searchIv = Utils.findRequiredViewAsType(source, R.id.searchIv, "field 'searchIv'", ImageView.class);
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.searchTv, "field 'searchTv'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.atAllLayout, "field 'atAllLayout' and method 'onViewClicked'");
    target.atAllLayout = Utils.castView(view, R.id.atAllLayout, "field 'atAllLayout'", LinearLayout.class);
    atAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.wholeTv = Utils.findRequiredViewAsType(source, R.id.wholeTv, "field 'wholeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ATContactsDialog target = this.target;
    // Guards against a second unbind: target is nulled just below, so the next call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTv = null;
    target.searchLayout = null;
    target.searchIv = null;
    target.searchTv = null;
    target.recyclerView = null;
    target.mTextDialog = null;
    target.mSideBar = null;
    target.atAllLayout = null;
    target.wholeTv = null;

    // Listeners are removed through the stored views because the target's fields were already
    // nulled above.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    atAllLayoutView.setOnClickListener(null);
    atAllLayoutView = null;
  }
}
