/*
 * Fills the four view fields of a NewChatTextClickPpWindow from its inflated popup view, and
 * clears them again on unbind. Each lookup throws if its id is missing or the view has another
 * type.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class NewChatTextClickPpWindow_ViewBinding implements Unbinder {
  private NewChatTextClickPpWindow target;

  public NewChatTextClickPpWindow_ViewBinding(NewChatTextClickPpWindow target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.upperIv = Utils.findRequiredViewAsType(source, R.id.upperIv, "field 'upperIv'", ImageView.class);
    target.lowerIv = Utils.findRequiredViewAsType(source, R.id.lowerIv, "field 'lowerIv'", ImageView.class);
    target.itemChatText = Utils.findRequiredViewAsType(source, R.id.itemChatText, "field 'itemChatText'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewChatTextClickPpWindow target = this.target;
    // target doubles as the released flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.upperIv = null;
    target.lowerIv = null;
    target.itemChatText = null;
  }
}
