/*
 * Arranges child views left to right in rows that wrap when the content width runs out, and lets a
 * tap mark one child as selected. onMeasure measures each visible child and packs it into Row
 * objects through startNewRow, stopping at maxRows. It then sums the row heights and vertical
 * spacing to get its own height. onLayout asks each Row to place its children with an
 * alignment-dependent left offset, then reapplies the selected state. setAdapter builds one child
 * per item through an ItemAdapter and ViewHolder. Setters post a layout request to the main
 * looper, and touches reach a GestureDetector whose single-tap callback hit-tests children in
 * screen coordinates.
 */
package com.valbevan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup implements GestureDetector.OnGestureListener {
    //当前行
    private Row currentRow = null;
    //水平间隔
    private int horizontalSpacing = 20;
    //垂直间隔
    private int verticalSpacing = 20;
    //当前行宽度
    private int currentRowWidth = 0;
    /**
     * Completed rows of the latest measure pass, in top-to-bottom order. onLayout reads them as
     * they are.
     */
    private final List<Row> rows = new ArrayList<Row>();
    //对齐位置
    private int alignment = 1;
    //最大行
    private int maxRows = Integer.MAX_VALUE;
    public static final int DEFAULT_SPACING = 20;

    /**
     * Index of the selected child, or -1 for none. getChildAt(-1) returns null, which the tap
     * handler checks for.
     */
    int selectedPosition = -1;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    /**
     * Takes AlienState.RIGHT, LEFT or CENTER. Any other value falls into the default branch of
     * layoutRow and lays rows out as LEFT.
     */
    public void setAlignByCenter(@AlienState.Val int alignment) {
        this.alignment = alignment;
        postRequestLayout();
    }

    /**
     * Posting to the main looper makes the request run later on the UI thread, so callers on any
     * thread can use it. Each call creates a new Handler.
     */
    private void postRequestLayout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * A null list leaves the current children untouched. Otherwise all children are replaced and
     * both spacings are forced to 8dp. Each item's layout is inflated without a parent, so its
     * root layout_ attributes are not applied and addView gives it default params. convert runs
     * before addView, so the adapter fills the view before it joins this layout.
     */
    public <T> void setAdapter(List<? extends T> beans, int layoutResId, ItemAdapter<T> adapter) {
        if (beans == null) {
            return;
        }
        removeAllViews();
        int spacing = dpToPx(getContext(), 8);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        for (int i = 0, size = beans.size(); i < size; i++) {
            T t = beans.get(i);
            View v = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            ViewHolder holder = new ViewHolder(v);
            adapter.convert(t, holder, v, i);
            addView(v);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates on the int cast. For example,
     * 8dp at density 2.0 gives 16 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 设置行间水平间隔
     *
     * @param horizontalSpacing
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        // An unchanged value returns early and skips the posted relayout.
        if (this.horizontalSpacing == horizontalSpacing) {
            return;
        }
        this.horizontalSpacing = horizontalSpacing;
        postRequestLayout();
    }

    /**
     * 设置行间垂直间隔
     *
     * @param verticalSpacing
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing == verticalSpacing) {
            return;
        }
        this.verticalSpacing = verticalSpacing;
        postRequestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available width for rows, excluding horizontal padding.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 清空已添加的行
        resetRows();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // An EXACTLY spec from the parent is turned into AT_MOST so each child can be narrower
            // than the whole row. UNSPECIFIED and AT_MOST pass through unchanged.
            child.measure(
                    MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
                    MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));

            if (currentRow == null) { // 添加首个元素
                currentRow = new Row();
            }

            int childWidth = child.getMeasuredWidth();
            currentRowWidth += childWidth; // 因为当前行必须包含一个元素，这里首先将元素添加上

            if (currentRowWidth > sizeWidth) { // 如果当前的宽度超出最大可用宽度，需要换行
                if (currentRow.size() == 0) { // 没有其他元素，自己成行，换下一行
                    currentRow.addChild(child);
                    if (!startNewRow()) { // 下一行不能添加了，直接退出
                        break;
                    }
                } else { // 有其他元素，元素换行，当前行放不下了，所以再添加一行
                    // When the row limit is reached here, the current child is placed in no row.
                    if (!startNewRow()) { // 下一行不能添加了，结束前，先要把上一行也算上
                        break;
                    }
                    currentRow.addChild(child); // 将当前元素放到下一行去
                    currentRowWidth += childWidth + horizontalSpacing; // 计入当前元素宽度和水平间隔
                }
            } else { // 宽度没有超，将元素添加到当前行中
                currentRow.addChild(child);
                currentRowWidth += horizontalSpacing; // 下一个元素一起计算，准备下个元素添加的最大可用空间
                // A row also closes once the width, including the trailing spacing, reaches the
                // limit. With sizeWidth 300 and two children of width 140, the second child brings
                // the total to exactly 300 and is accepted. Adding spacing gives 320, which closes
                // the row.
                if (currentRowWidth >= sizeWidth) {
                    if (!startNewRow()) { // 刚好填充满，需要新的换行，这里先结束当前上
                        break;
                    }
                }
            }
        }

        //确保最后一行被添加
        if (currentRow != null && currentRow.size() > 0) {
            if (!rows.contains(currentRow)) {
                rows.add(currentRow);
            }
        }

        // Width is always the full spec size, whatever its mode. Only the height is derived from
        // the content.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = 0;


        //总高度 = 行高之和 + 行与行之间的间隔 * 总行数-1
        for (int i = 0, size = rows.size(); i < size; i++) {
            Row row = rows.get(i);
            selfHeight += row.maxHeight; // 每行中元素高度的最大值就是当前行的高度
        }
        // Example with rows of height 40 and 50, spacing 20 and no padding: 40 + 50 + 20 = 110.
        // resolveSize then keeps 110 under UNSPECIFIED, caps it under AT_MOST, and uses the spec
        // size under EXACTLY.
        selfHeight += verticalSpacing * (rows.size() - 1); // 计算行间的竖直间隔
        selfHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(selfWidth, resolveSize(selfHeight, heightMeasureSpec));
    }

    /**
     * 清空添加的行和当前行
     */
    private void resetRows() {
        // Starts a measure pass with no rows, an empty current row and zero used width.
        rows.clear();
        this.currentRow = new Row();
        currentRowWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are repositioned and selected state is refreshed on every pass.
        final int paddingLeft = getPaddingLeft();
        // Positions are relative to this view, so l, t, r and b are not needed. Each row starts
        // below the previous one by that row's tallest child plus the vertical spacing.
        int top = getPaddingTop();
        final int size = rows.size();
        for (int i = 0; i < size; i++) {
            final Row row = rows.get(i);
            row.layoutRow(paddingLeft, top);
            top += row.maxHeight + verticalSpacing;
        }
        // Selected state is reapplied to every child index, including children left out of any
        // row.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.setSelected(i == selectedPosition);
        }
        postRequestLayout();
    }

    /**
     * Always appends currentRow to rows. It returns false when the count has reached maxRows, and
     * in that case currentRow still points at the row just added. With maxRows 2, the first call
     * leaves the size at 1 and returns true, and the second leaves it at 2 and returns false.
     */
    private boolean startNewRow() {
        rows.add(currentRow);
        if (rows.size() < maxRows) {
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one line of children in left-to-right order, with their summed measured width (spacing
     * excluded) and the tallest measured height.
     */
    protected class Row {

        final List<View> children = new ArrayList<View>();
        int maxHeight = 0;
        int totalWidth = 0;

        public void addChild(View view) {
            children.add(view);
            totalWidth += view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            maxHeight = (maxHeight < childHeight)
                    ? childHeight
                    : maxHeight;
        }

        public int size() {
            return children.size();
        }

        public void layoutRow(int left, int top) {
            int rowWidth = FlowLayout.this.getMeasuredWidth()
                    - FlowLayout.this.getPaddingLeft()
                    - FlowLayout.this.getPaddingRight();

            // Free space is the content width minus the children's widths and the spacings between
            // them. For 300 content width, two children of 100 and spacing 20, this is 300 − 200 −
            // 20 = 80. When the result is negative, the method returns without laying out any
            // child of the row.
            int freeWidth = rowWidth - totalWidth - FlowLayout.this.horizontalSpacing * (this.size() - 1);
            if (freeWidth < 0) {
                return;
            }
            for (int i = 0, size = children.size(); i < size; i++) {
                View child = children.get(i);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Centers each child vertically in the row, rounding the half difference. For
                // maxHeight 50 and a child of height 41, 4.5 + 0.5 gives 5.
                double vad = (maxHeight - height) / 2.0 + 0.5;
                int topMargin = (int) vad;
                if (topMargin < 0) {
                    topMargin = 0;
                }
                // Alignment only moves the first child. RIGHT adds all the free width and CENTER
                // adds half, so 80 free puts the first child 40 in. Later children follow at their
                // width plus horizontal spacing.
                if (i == 0) {
                    switch (alignment) {
                        case AlienState.RIGHT:
                            left += freeWidth;
                            break;
                        case AlienState.CENTER:
                            left += freeWidth / 2;
                            break;
                        // LEFT and any unlisted value start the row at the left padding.
                        default:
                            left = FlowLayout.this.getPaddingLeft();
                            break;
                    }
                }
                child.layout(left, top + topMargin, left + width, top + topMargin + height);
                left += width + horizontalSpacing;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//将触摸事件交给手势管理器处理
        // Returning true keeps the following events of the gesture coming to this view even though
        // onDown returns false. The detector needs the whole event stream to recognise a tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Compares the raw screen position with each child's on-screen rectangle, built from
     * getLocationOnScreen and the measured size. The first hit on a different index selects that
     * child and deselects the previous one (null when the old index is -1). It then notifies the
     * listener, posts a relayout and stops. A tap on the already selected child changes nothing.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int[] location = new int[2];
            childView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + childView.getMeasuredWidth();
            int bottom = top + childView.getMeasuredHeight();

            if (y >= top && y <= bottom && x >= left && x <= right) {
                if (selectedPosition != i) {
                    childView.setSelected(true);
                    View selectedChild = getChildAt(selectedPosition);
                    if (selectedChild != null) {
                        selectedChild.setSelected(false);
                    }
                    selectedPosition = i;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(this, i);
                    }
                    postRequestLayout();
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Only stores the index. The children's selected state follows in the next onLayout, triggered
     * by the posted request, and the listener is not called.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        postRequestLayout();
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * May be null. Only tap selection in onSingleTapUp notifies it.
     */
    ItemSelectedListener itemSelectedListener;

    interface ItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    /**
     * Alignment constants passed to setAlignByCenter and matched in layoutRow's switch.
     */
    public interface AlienState {

        int RIGHT = 0;
        int LEFT = 1;
        int CENTER = 2;

        @interface Val {
        }
    }

    /**
     * convert is called once per item by setAdapter with the freshly inflated view, its holder and
     * the item's index.
     */
    public abstract static class ItemAdapter<T> {
        abstract void convert(T item, ViewHolder holder, View view, int position);
    }

    /**
     * Wraps one item view and remembers child lookups by id.
     */
    protected class ViewHolder {
        View itemView;
        SparseArray<View> viewCache;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // The cache belongs to this holder.
            viewCache = new SparseArray<View>();
        }

        /**
         * The first lookup for an id searches the item view tree and stores the result. A stored
         * null reads back as null, so that id is searched again next time. The cast is unchecked,
         * so a wrong target type fails at the caller's assignment.
         */
        public <T extends View> T findView(int id) {
            View view = (View) viewCache.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }

            return (T) view;
        }

        /**
         * Throws ClassCastException if the id resolves to a view that is not a TextView.
         */
        public void setText2(int id, String text) {
            TextView tv = (TextView) findView(id);
            tv.setText(text);
        }

    }
}
