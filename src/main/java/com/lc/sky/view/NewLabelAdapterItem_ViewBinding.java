/*
 * Looks up four child views of a source view by resource id, stores them in the matching fields of
 * a NewLabelAdapterItem, and nulls those fields again on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class NewLabelAdapterItem_ViewBinding implements Unbinder {
	private NewLabelAdapterItem target;

	public NewLabelAdapterItem_ViewBinding(NewLabelAdapterItem target) {
		// Passes the target itself as the view to search, so the target must be a View that
		// contains all four ids.
		this(target, target);
	}

	public NewLabelAdapterItem_ViewBinding(NewLabelAdapterItem target, View source) {
		this.target = target;

		target.labelName = Utils.findRequiredViewAsType(source, R.id.labelName, "field 'labelName'", TextView.class);
		target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		NewLabelAdapterItem target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing the reference before the fields marks the binding as spent, so any later unbind
		// hits the check above.
		this.target = null;

		target.labelName = null;
		target.number = null;
		target.recyclerView = null;
		target.itemLayout = null;
	}
}
