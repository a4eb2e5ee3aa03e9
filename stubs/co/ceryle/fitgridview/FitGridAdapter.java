// Stand-in for FitGridView (co.ceryle.fitgridview, not served): only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Inflates the item layout for each cell, sizes it to the grid's row height and hands it to
 * onBindView.
 */
public abstract class FitGridAdapter extends BaseAdapter {

    private final Context context;
    private final int itemId;
    FitGridView gridView;

    public FitGridAdapter(Context context, int itemId) {
        this.context = context;
        this.itemId = itemId;
    }

    public abstract void onBindView(int position, View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemId, parent, false);
        int rowHeight = gridView != null ? gridView.rowHeight() : 0;
        if (rowHeight > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.setLayoutParams(new AbsListView.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        onBindView(position, view);
        return view;
    }
}
