/*
 * Connects PictureSelectionActivity's three view fields to the layout and sends clicks on choice
 * and shot to onViewClicked. Each click passes through a DebouncingOnClickListener. unbind
 * reverses the wiring and can run only once per binding.
 */
package com.lc.sky.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class PictureSelectionActivity_ViewBinding implements Unbinder {
  private PictureSelectionActivity target;

  /**
   * Both clicked views are kept here so unbind can remove their listeners.
   */
  private View viewSource;

  private View viewSource1;

  public PictureSelectionActivity_ViewBinding(PictureSelectionActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public PictureSelectionActivity_ViewBinding(final PictureSelectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView calls throw if the id is absent from the layout, naming the field in the
    // message.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.choice, "field 'choice' and method 'onViewClicked'");
    target.choice = Utils.castView(view, R.id.choice, "field 'choice'", ShapeTextView.class);
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shot, "field 'shot' and method 'onViewClicked'");
    target.shot = Utils.castView(view, R.id.shot, "field 'shot'", ShapeTextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PictureSelectionActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.choice = null;
    target.shot = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
