// Stand-in for FitGridView (co.ceryle.fitgridview, not served): only the members this app calls.
package co.ceryle.fitgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView whose rows share its height: every item is as tall as the grid's height divided by
 * the number of rows its adapter needs (android:numColumns gives the columns).
 */
public class FitGridView extends GridView {

    private FitGridAdapter fitGridAdapter;

    public FitGridView(Context context) {
        super(context);
    }

    public FitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitGridAdapter(FitGridAdapter adapter) {
        fitGridAdapter = adapter;
        adapter.gridView = this;
        setAdapter(adapter);
    }

    /** Lays the items out again, e.g. after the adapter's data or the grid's size changed. */
    public void update() {
        if (fitGridAdapter != null) {
            fitGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            post(this::update);
        }
    }

    int rowHeight() {
        int columns = Math.max(1, getNumColumns());
        int rows = fitGridAdapter == null ? 0 : (fitGridAdapter.getCount() + columns - 1) / columns;
        int height = getHeight() - getPaddingTop() - getPaddingBottom() - (rows - 1) * getVerticalSpacing();
        return rows == 0 || height <= 0 ? 0 : height / rows;
    }
}
