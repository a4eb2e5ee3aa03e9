/*
 * Connects EditLabelActivity to its layout with ButterKnife. It finds eight views by id, stores
 * them in the activity's fields, and routes clicks on five of them through debouncing listeners to
 * onViewClicked. unbind reverses this by nulling the fields and detaching the listeners, and it
 * may run only once per binding.
 */
package com.lc.sky.ui.contacts.label;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

/**
 * Keeps the target and the five clickable views so that unbind can still reach them.
 */
public class EditLabelActivity_ViewBinding implements Unbinder {
  private EditLabelActivity target;

  private View saveBtView;

  private View addFriendIvView;

  private View deleteFriendIvView;

  private View deleteAllFriendIvView;

  private View parentLayoutView;

  public EditLabelActivity_ViewBinding(EditLabelActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public EditLabelActivity_ViewBinding(final EditLabelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.tagNameEt = Utils.findRequiredViewAsType(source, R.id.tagNameEt, "field 'tagNameEt'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // For clickable views the lookup and the cast are separate steps, so the same view can also be
    // kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.saveBt, "field 'saveBt' and method 'onViewClicked'");
    target.saveBt = Utils.castView(view, R.id.saveBt, "field 'saveBt'", Button.class);
    saveBtView = view;
    // The debouncing listener filters rapid repeat taps before they reach onViewClicked, which
    // then branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addFriendIv, "field 'addFriendIv' and method 'onViewClicked'");
    target.addFriendIv = Utils.castView(view, R.id.addFriendIv, "field 'addFriendIv'", ImageView.class);
    addFriendIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteFriendIv, "field 'deleteFriendIv' and method 'onViewClicked'");
    target.deleteFriendIv = Utils.castView(view, R.id.deleteFriendIv, "field 'deleteFriendIv'", ImageView.class);
    deleteFriendIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAllFriendIv, "field 'deleteAllFriendIv' and method 'onViewClicked'");
    target.deleteAllFriendIv = Utils.castView(view, R.id.deleteAllFriendIv, "field 'deleteAllFriendIv'", ImageView.class);
    deleteAllFriendIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.parentLayout, "field 'parentLayout' and method 'onViewClicked'");
    target.parentLayout = Utils.castView(view, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditLabelActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.tagNameEt = null;
    target.recyclerView = null;
    target.saveBt = null;
    target.addFriendIv = null;
    target.deleteFriendIv = null;
    target.deleteAllFriendIv = null;
    target.parentLayout = null;

    // The listeners hold the activity, so they are detached before the view references are
    // dropped.
    saveBtView.setOnClickListener(null);
    saveBtView = null;
    addFriendIvView.setOnClickListener(null);
    addFriendIvView = null;
    deleteFriendIvView.setOnClickListener(null);
    deleteFriendIvView = null;
    deleteAllFriendIvView.setOnClickListener(null);
    deleteAllFriendIvView = null;
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}
