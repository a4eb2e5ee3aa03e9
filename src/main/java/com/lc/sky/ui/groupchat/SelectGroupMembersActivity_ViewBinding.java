/*
 * Binds the view fields of SelectGroupMembersActivity to views in its layout and sends clicks on
 * the ll_all row and the tv_confirm button to the activity's onViewClicked. The constructor looks
 * up every field at once. unbind later nulls those fields and detaches both listeners, so the two
 * calls form a pair, in that order, and unbind may run only once.
 */
package com.lc.sky.ui.groupchat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLTextView;

public class SelectGroupMembersActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the binding as already released.
   */
  private SelectGroupMembersActivity target;

  /**
   * llAllView and tvConfirmView keep the clickable views so that unbind can still remove their
   * listeners after the target's fields are nulled.
   */
  private View llAllView;

  private View tvConfirmView;

  public SelectGroupMembersActivity_ViewBinding(SelectGroupMembersActivity target) {
    // Searches from the window's decor view, so it must run after the activity has called
    // setContentView, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SelectGroupMembersActivity_ViewBinding(final SelectGroupMembersActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout or the view has another type, rather than leaving the field null.
    target.tbTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'tbTitleBarLayout'", TitleBarLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.lvContactList = Utils.findRequiredViewAsType(source, R.id.lv_contact_list, "field 'lvContactList'", ListView.class);
    target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'llAll' and method 'onViewClicked'");
    target.llAll = Utils.castView(view, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    llAllView = view;
    // DebouncingOnClickListener drops a click that follows too closely on an earlier one, so a
    // double tap does not run onViewClicked twice; the activity tells the two views apart by the
    // id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", BLTextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectGroupMembersActivity target = this.target;
    // Calling unbind a second time throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitleBarLayout = null;
    target.etSearch = null;
    target.lvContactList = null;
    target.mTextDialog = null;
    target.mSideBar = null;
    target.llAll = null;
    target.ivAll = null;
    target.tvConfirm = null;

    llAllView.setOnClickListener(null);
    llAllView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
