/*
 * Builds a chat emoji and sticker panel: a TabLayout above a ViewPager, where each tab or side
 * button swaps in a different PagerAdapter. The adapters split their source into pages of grids.
 * The list-backed ones cut ten items per page, and the array-backed ones use one inner array per
 * page. A tapped grid cell goes to the adapter's own listener, which is a method reference on this
 * view, and from there to the EmotionClickListener set from outside. While attached, a broadcast
 * receiver adds or removes package tabs and refreshes the collected-emot pager.
 */
package com.lc.sky.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.ceryle.fitgridview.FitGridView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.collection.Collectiion;
import com.lc.sky.ui.me.emot.AddSingleEmotPackageActivity;
import com.lc.sky.ui.me.emot.EmotPackageActivity;
import com.lc.sky.ui.me.emot.MyEmotBean;
import com.lc.sky.util.EmojiParser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatFaceView2 extends RelativeLayout {
    /**
     * Kept by initView for the button click handlers and for the inner adapters that read
     * ChatFaceView2.this.context.
     */
    private Context context;
    private TabLayout tabs;
    private ViewPager viewPager;
    /**
     * Only showMyEmots assigns this, so it stays null until that runs, and the refresh broadcast
     * checks for null before notifying.
     */
    private EmotPagerAdapter emotPager;
    private ImageView addEmotIcon;
    private ImageView setEmotIcon;

    /**
     * The two side buttons act as a pair; each click handler fills the pressed one with the
     * highlight colour and the other with white.
     */
    private ShapeRelativeLayout emotPackLayout;
    private ShapeRelativeLayout cExpressionLayout;
    private ImageView emotPackIcon;
    private ImageView cExpressionIcon;

    public ChatFaceView2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * initView must run first because it inflates the layout that every later findViewById depends
     * on.
     */
    public ChatFaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(attrs);
    }

    public ChatFaceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(attrs);
    }


    /**
     * Null until setEmotionClickListener runs; the dispatch methods below call it without a check,
     * so it must be set before the user taps a cell.
     */
    private EmotionClickListener emotionClickListener;
    /**
     * Mirrors the tabs added for packages so removePackageTab can find them by title; tabs the
     * TabLayout holds but this list lacks are never removed by title.
     */
    private List<TabLayout.Tab> tabList = new ArrayList<>();

    /**
     * Registration happens on every attach and is undone in onDetachedFromWindow, so tab and
     * refresh broadcasts only take effect while the view is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lst.chat.postbitsync_emot_refresh");
        filter.addAction("com.lst.chat.postbitsync_emot_package_add");
        filter.addAction("com.lst.chat.postbitsync_emot_package_remove");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // two must stay balanced.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Adds the tab at the end with no duplicate check, so the same title added twice yields two
     * tabs; selecting either looks the title up in MyApplication.emotPackages.
     */
    public void addPackageTab(String title) {
        TabLayout.Tab tab = tabs.newTab();
        tab.setText(title);
        tabList.add(tab);
        tabs.addTab(tab);
    }

    public void removePackageTab(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Loops over a copy of tabList rather than the TabLayout, so removing tabs here never
            // changes the collection being iterated. Every tab whose title matches is removed,
            // not just the first.
            for (TabLayout.Tab tab : new ArrayList<>(tabList)) {
                if (title.equals(tab.getText())) {
                    tabs.removeTab(tab);
                    tabList.remove(tab);
                }
            }
        }
    }

    /**
     * Actions with an empty or missing "name" extra are ignored for add and remove; refresh only
     * notifies the adapter last built by showMyEmots.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lst.chat.postbitsync_emot_refresh")) {
                if (emotPager != null) {
                    emotPager.notifyDataSetChanged();
                }
            } else if (action.equals("com.lst.chat.postbitsync_emot_package_add")) {
                String name = intent.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    addPackageTab(name);
                }
            } else if (action.equals("com.lst.chat.postbitsync_emot_package_remove")) {
                String name = intent.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    removePackageTab(name);
                }
            }
        }
    };

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, for example 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The order matters: the layout is inflated before any lookup, and package tabs are added
     * before the tab listener is attached, so adding them triggers no page change.
     */
    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.chat_face_view2, this);
        tabs = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        emotPackIcon = (ImageView) findViewById(R.id.ePackIv);
        emotPackLayout=(ShapeRelativeLayout) findViewById(R.id.ePackLayout);
        cExpressionLayout=(ShapeRelativeLayout) findViewById(R.id.cExpressionLayout);
        cExpressionIcon = (ImageView) findViewById(R.id.cExpressionIv);


        // One tab per package entry, in the map's iteration order; the entry's key becomes the tab
        // text that onTabSelected later uses as the lookup key.
        if (MyApplication.emotPackages.size() > 0) {
            for (Map.Entry<String, List<String>> entry : MyApplication.emotPackages
                    .entrySet()) {
                TabLayout.Tab tab = tabs.newTab();
                tab.setText(entry.getKey());
                tabList.add(tab);
                tabs.addTab(tab);
            }
        }
        // Called directly because the tab listener is not registered yet, so the initial tab
        // selection cannot load a page.
        showDefaultFaces();
        emotPackLayout.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
    showDefaultFaces();
    // Side buttons only swap the pager content and highlight; they leave the TabLayout selection
    // unchanged.
    emotPackLayout.setSolidColor(Color.parseColor("#ffe9e9e9"));
    cExpressionLayout.setSolidColor(Color.WHITE);
}
});
        cExpressionLayout.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
    showMyEmots(); // Show custom expressions
    emotPackLayout.setSolidColor(Color.WHITE);
    cExpressionLayout.setSolidColor(Color.parseColor("#ffe9e9e9"));

}
});
        // Only onTabSelected acts, so tapping the tab that is already selected does not rebuild
        // its pages.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                // Tabs past the first three are emoji packages, looked up by their title
                if (arg0.getPosition() == 0) {
                    showDefaultFaces();
                } else if (arg0.getPosition() == 1) {
                    showMyEmots();
                } else if (arg0.getPosition() == 2) {
                    showGifFaces();
                } else {
                    // The tab text was set from the map's String key, so getText() finds the same
                    // entry with get.
                    showStringGrid(MyApplication.emotPackages.get(arg0.getText()));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {
            }
        });

        // Opens the package list screen using the Context passed to initView.
        addEmotIcon = (ImageView) findViewById(R.id.ivAddEmot);
        addEmotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EmotPackageActivity.class);
                context.startActivity(intent);
            }
        });

        // Opens the screen for adding a single emot package.
        setEmotIcon = (ImageView) findViewById(R.id.ivSetEmot);
        setEmotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddSingleEmotPackageActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public void showMyEmots() {
        // A new adapter is built on each call and kept in emotPager so refresh broadcasts can
        // reach it. It pages MyApplication.collectEmotList directly, so pages show that list as it is when
        // they are built.
        emotPager = new EmotPagerAdapter(
                getContext(), MyApplication.collectEmotList,
                this::onEmotBeanClick);
        viewPager.setAdapter(emotPager);
    }

    /**
     * Only the emot's path string is passed on, not the bean.
     */
    private void onEmotBeanClick(MyEmotBean emotBean) {
        emotionClickListener.onEmotSelected(emotBean.getPath());
    }

    /**
     * Builds a fresh adapter on each call and keeps no reference to it, so refresh broadcasts do
     * not reach package pages; data must be non-null because getCount reads its size.
     */
    public void showStringGrid(List<String> data) {
        StringPagerAdapter gridPager = new StringPagerAdapter(
                getContext(), data,
                this::dispatchPackageClick);
        viewPager.setAdapter(gridPager);
    }

    /**
     * Forwards the string of the tapped package cell, as taken from the page's slice of the
     * package list.
     */
    private void dispatchPackageClick(String left) {
        emotionClickListener.onPackageSelected(left);
    }

    /**
     * 显示默认表情
     */
    private void showDefaultFaces() {
        // A new adapter, and so a new empty page-0 cache, is created on every call; the cache only
        // helps while this one adapter stays on the pager.
        EmotionPagerAdapter emotionGridAdapter = new EmotionPagerAdapter(
                getContext(),
                EmojiParser.EmojiFaces.getIcons(),
                EmojiParser.EmojiFaces.getNames(),
                this::dispatchEmojiClick);
        viewPager.setAdapter(emotionGridAdapter);
    }

    /**
     * Receives the spannable built in EmotionPagerAdapter, whose text is the emoji name covered by
     * an image span.
     */
    private void dispatchEmojiClick(SpannableString left) {
        emotionClickListener.onEmojiSelected(left);
    }

    /**
     * The two arrays are used in parallel: page i shows faceList[i] and reports names from
     * faceNameList[i] at the same cell index.
     */
    public void showGifFaces() {
        String[][] faceNameList = EmojiParser.GifFaces.getNames();
        int[][] faceList = EmojiParser.GifFaces.getIcons();
        EmojiPagerAdapter gridPagerAdapter = new EmojiPagerAdapter(
                getContext(), faceList, faceNameList,
                this::dispatchFaceNameClick);
        viewPager.setAdapter(gridPagerAdapter);
    }

    private void dispatchFaceNameClick(String left) {
        emotionClickListener.onFaceNameSelected(left);
    }

    /**
     * Replaces any earlier listener; all four dispatch methods read this field at click time.
     */
    public void setEmotionClickListener(EmotionClickListener emotionClickListener) {
        this.emotionClickListener = emotionClickListener;
    }

    /**
     * Each callback carries one kind of selection: a styled emoji span, a GIF face name, a
     * collected emot's path, or a package item string.
     */
    public interface EmotionClickListener {
        void onEmojiSelected(SpannableString key);

        void onFaceNameSelected(String key);

        void onEmotRemoved(String path);

        void onEmotSelected(String key);

        void onPackageSelected(String key);


    }

    private void applyAttributes(AttributeSet attrs) {
    }

    /**
     * Pages a list of Collectiion into grids of ten, using the adapters and listener type declared
     * in ChatFaceView.
     */
    class CollectionPagerAdapter extends PagerAdapter {
        private static final int PAGE_SIZE = 10;

        private Context context;
        private List<Collectiion> collections;
        private ChatFaceView.CollectionListener listener;

        CollectionPagerAdapter(Context context, List<Collectiion> collections, ChatFaceView.CollectionListener listener) {
            this.context = context;
            this.collections = collections;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Ceiling division: 23 items give (23 + 9) / 10 = 3 pages, and an empty list gives 0
            // pages, so instantiateItem is never called then.
            return (collections.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // subList returns a view of the backing list, so page 2 of 23 items covers indices 20
            // to 22; a structural change to the backing list makes later access to this view throw
            // ConcurrentModificationException.
            final List<Collectiion> temCollections =
                    collections.subList(position * PAGE_SIZE,
                            Math.min((position + 1) * PAGE_SIZE,
                                    collections.size()));
            // The test uses the size of the whole list, not the page: only lists of two or more
            // get the regular grid, and otherwise the init layout with the empty adapter is shown.
            if (collections.size() > 1) {
                FitGridView gridView = (FitGridView) LayoutInflater.from(context).inflate(
                        R.layout.collections_gridview, container, false);
                gridView.setFitGridAdapter(new ChatFaceView.CollectionsAdapter(ChatFaceView2.this.context, temCollections));
                container.addView(gridView);
                view = gridView;
            } else {
                FitGridView gridView = (FitGridView) LayoutInflater.from(context).inflate(
                        R.layout.collections_gridview_init, container, false);
                gridView.setFitGridAdapter(new ChatFaceView.EmptyCollectionsAdapter(ChatFaceView2.this.context));
                container.addView(gridView);
                view = gridView;
            }

            ((FitGridView) view).setSelector(R.drawable.chat_face_bg);
            ((FitGridView) view).setOnItemClickListener(
                    (adapterView, view1, position1, id) -> onCollectionItemClick(
                            temCollections, adapterView, view1, position1, id));

            return view;
        }

        /**
         * position1 indexes the page's slice, not the whole list; a null listener makes taps do
         * nothing.
         */
        private void onCollectionItemClick(List<Collectiion> temCollections, AdapterView<?> adapterView, View view, int position1, long id) {
            if (listener != null) {
                Collectiion collection = temCollections.get(position1);
                listener.onCollectionClick(collection);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the grid itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * Matches dispatchPackageClick, which StringPagerAdapter receives as a method reference.
     */
    interface CollectionStringListener {
        void onCollectionClick(String left);

    }

    /**
     * Pages package item strings into grids of ten, in the same way as CollectionPagerAdapter but
     * with one layout and no empty-list branch.
     */
    class StringPagerAdapter extends PagerAdapter {
        private static final int PAGE_SIZE = 10;

        private Context context;
        private List<String> collections;
        private CollectionStringListener listener;

        StringPagerAdapter(Context context, List<String> collections, CollectionStringListener listener) {
            this.context = context;
            this.collections = collections;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return (collections.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FitGridView gridView = (FitGridView) LayoutInflater.from(context).inflate(
                    R.layout.collections_gridview, container, false);
            container.addView(gridView);
            gridView.setSelector(R.drawable.chat_face_bg);
            // Unlike EmotPagerAdapter, this slice is a live subList view that is shared with the
            // grid adapter and the click handler.
            final List<String> leftData =
                    collections.subList(position * PAGE_SIZE,
                            Math.min((position + 1) * PAGE_SIZE, collections.size()));
            gridView.setFitGridAdapter(new CollectionGridAdapter(ChatFaceView2.this.context, leftData));
            gridView.setOnItemClickListener(
                    (adapterView, view, position1, id) -> onStringItemClick(
                            leftData, adapterView, view, position1, id));
            return gridView;
        }

        /**
         * Cell 3 on page 1 maps to overall index 13, read here as index 3 of the slice.
         */
        private void onStringItemClick(List<String> leftData1, AdapterView<?> adapterView, View view, int position1, long id) {
            if (listener != null) {
                String collection = leftData1.get(position1);
                listener.onCollectionClick(collection);
            }
        }
    }

    interface CollectionEmotListener {
        void onCollectionClick(MyEmotBean left);
    }

    /**
     * Pages the collected emots. On a refresh broadcast, notifyDataSetChanged recomputes the page
     * count; getItemPosition is not overridden, so PagerAdapter's default keeps pages that are
     * already built.
     */
    class EmotPagerAdapter extends PagerAdapter {
        private static final int PAGE_SIZE = 10;

        private Context context;
        private List<MyEmotBean> emots;
        private CollectionEmotListener listener;

        EmotPagerAdapter(Context context, List<MyEmotBean> emots, CollectionEmotListener listener) {
            this.context = context;
            this.emots = emots;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return (emots.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FitGridView gridView = (FitGridView) LayoutInflater.from(context).inflate(
                    R.layout.collections_gridview, container, false);
            container.addView(gridView);
            gridView.setSelector(R.drawable.chat_face_bg);
            // Copying the slice means a built page keeps its own items even if the shared
            // collected list later changes size.
            final List<MyEmotBean> leftData =
                    new ArrayList<>(emots.subList(position * PAGE_SIZE,
                            Math.min((position + 1) * PAGE_SIZE, emots.size())));
            gridView.setFitGridAdapter(new EmotBeanGridAdapter(ChatFaceView2.this.context, leftData));
            gridView.setOnItemClickListener(
                    (adapterView, view, position1, id) -> onEmotItemClick(
                            leftData, adapterView, view, position1, id));
            return gridView;
        }

        /**
         * The bean comes from the copied slice captured when the page was built, so a tap reports
         * what that page shows.
         */
        private void onEmotItemClick(List<MyEmotBean> leftData1, AdapterView<?> adapterView, View view, int position1, long id) {
            if (listener != null) {
                MyEmotBean emotBean = leftData1.get(position1);
                listener.onCollectionClick(emotBean);
            }
        }
    }

    /**
     * Static, so it uses its own context field; nameGroups must be parallel to iconGroups, row by
     * row and cell by cell, since both are indexed with the same position and cell.
     */
    static class EmotionPagerAdapter extends PagerAdapter {
        /**
         * Held by this adapter instance, so page 0 of the default emoji set reuses one grid
         * whenever this adapter builds it again. Because the reference is soft, the grid can be
         * reclaimed under memory pressure and is then inflated again.
         */
        private SoftReference<FitGridView> cachedGridView = new SoftReference<>(null);

        private Context context;
        private int[][] iconGroups;
        private String[][] nameGroups;
        private EmojiClickListener listener;

        EmotionPagerAdapter(Context context, int[][] icons, String[][] names, EmojiClickListener listener) {
            this.context = context;
            this.iconGroups = icons;
            this.nameGroups = names;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return iconGroups.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int[] rowIcons = iconGroups[position];
            final String[] rowNames = nameGroups[position];
            FitGridView gridView = null;
            // Only page 0 is cached; other pages are inflated each time ViewPager builds them.
            if (position == 0) {
                gridView = cachedGridView.get();
            }
            if (gridView == null) {
                gridView = (FitGridView) LayoutInflater.from(context).inflate(
                        R.layout.emotion_gridview, container, false);
                gridView.setSelector(R.drawable.chat_face_bg);
                if (position == 0) {
                    cachedGridView = new SoftReference<>(gridView);
                }
            }
            // A cached grid still gets a new adapter and an update() call, so it always shows the
            // icons for the position being built.
            gridView.setFitGridAdapter(new EmotionGridAdapter(context, rowIcons));
            gridView.update();
            container.addView(gridView);
            gridView.setOnItemClickListener(
                    (adapterView, view, icon, id) -> onEmotionItemClick(
                            rowIcons, rowNames, adapterView, view, icon, id));
            return gridView;
        }

        /**
         * icon is the tapped cell index within the row and selects both the drawable id and the
         * emoji name.
         */
        private void onEmotionItemClick(int[] rowIcons, String[] rowNames, AdapterView<?> adapterView, View view1, int icon, long id) {
            if (listener != null) {
                int iconRes = rowIcons[icon];
                String emojiName = rowNames[icon];
                SpannableString spannable = new SpannableString(emojiName);

                Drawable drawable = context.getResources().getDrawable(iconRes);
                // Scales the span image down by 1.95 so it sits near text size, for example a 96
                // by 96 intrinsic drawable gets 49 by 49 bounds because 96 / 1.95 = 49.2 truncates
                // to 49.
                drawable.setBounds(0, 0,
                        (int) (drawable.getIntrinsicWidth() / 1.95),
                        (int) (drawable.getIntrinsicHeight() / 1.95));
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The span covers the whole name, so the text field shows the image while the
                // underlying characters stay the emoji name; EXCLUSIVE_EXCLUSIVE keeps text typed
                // at either edge outside the span.
                spannable.setSpan(span, 0, emojiName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                listener.onEmojiClick(spannable);
            }
        }
    }

    /**
     * Binds one row of drawable resource ids to the item_face_emotion cells; the position is used
     * as the item id.
     */
    static class EmotionGridAdapter extends co.ceryle.fitgridview.FitGridAdapter {
        private final Context context;
        private final int[] drawableIds;

        public EmotionGridAdapter(Context context, int[] drawableIds) {
            super(context, R.layout.item_face_emotion);
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public int getCount() {
            return drawableIds.length;
        }


        @Override
        public Object getItem(int pos) {
            return drawableIds[pos];
        }

        @Override
        public void onBindView(int pos, View view) {
            ImageView emotionView = (ImageView) view;
            // A position at or past the end of the array clears the cell rather than reading
            // beyond it, so spare cells show blank.
            if (pos >= drawableIds.length) {
                emotionView.setImageDrawable(null);
            } else {
                emotionView.setImageResource(drawableIds[pos]);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Stable ids are reported because ids are positions in a fixed array.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Pages the GIF faces with no grid cache, inflating chat_face_gridview for every page; a tap
     * reports only the face name, never a span.
     */
    static class EmojiPagerAdapter extends PagerAdapter {
        private Context context;
        private int[][] iconGroups;
        private String[][] nameGroups;
        private FaceNameListener listener;

        EmojiPagerAdapter(Context context, int[][] icons,
                          String[][] names, FaceNameListener listener) {
            this.context = context;
            this.iconGroups = icons;
            this.nameGroups = names;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return iconGroups.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int[] rowIcons = iconGroups[position];
            final String[] rowNames = nameGroups[position];
            FitGridView gridView = (FitGridView) LayoutInflater.from(context).inflate(
                    R.layout.chat_face_gridview, container, false);
            container.addView(gridView);
            gridView.setSelector(R.drawable.chat_face_bg);
            gridView.setFitGridAdapter(new GifGridAdapter(context, rowIcons));
            gridView.setOnItemClickListener(
                    (adapterView, view, position1, id) -> onEmojiItemClick(
                            rowNames, adapterView, view, position1, id));
            return gridView;
        }

        /**
         * position1 indexes rowNames directly, so each name row must be at least as long as its
         * icon row.
         */
        private void onEmojiItemClick(String[] rowNames, AdapterView<?> adapterView, View view, int position1, long id) {
            if (listener != null) {
                String emojiName = rowNames[position1];
                listener.onFaceNameClick(emojiName);
            }
        }
    }

    /**
     * Binds GIF face resource ids to item_face_gif cells; unlike EmotionGridAdapter it has no
     * range check, so every bound position must be below drawableIds.length.
     */
    static class GifGridAdapter extends co.ceryle.fitgridview.FitGridAdapter {
        private final Context context;
        private final int[] drawableIds;

        GifGridAdapter(Context context, int[] drawableIds) {
            super(context, R.layout.item_face_gif);
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public int getCount() {
            return drawableIds.length;
        }

        @Override
        public Object getItem(int pos) {
            return drawableIds[pos];
        }

        @Override
        public void onBindView(int pos, View view) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(drawableIds[pos]);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Loads collected emots from their path with Glide and chooses the request type from the
     * path's suffix.
     */
    static class EmotBeanGridAdapter extends co.ceryle.fitgridview.FitGridAdapter {
        private final Context context;
        private final List<MyEmotBean> emots;

        EmotBeanGridAdapter(Context context, List<MyEmotBean> drawableIds) {
            super(context, R.layout.item_face_collection);
            this.context = context;
            this.emots = drawableIds;
        }

        @Override
        public int getCount() {
            return emots.size();
        }

        @Override
        public Object getItem(int pos) {
            return emots.get(pos);
        }

        @Override
        public void onBindView(int pos, View view) {
            ImageView imageView = (ImageView) view;
            final String url = emots.get(pos).getPath();
            // The suffix test is case-sensitive, so a path ending in ".GIF" takes the static
            // branch.
            if (url.endsWith(".gif")) {
                com.bumptech.glide.Glide.with(context).load(url)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s,
                                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                    boolean isFirstResource) {
                                // Fall back to a static image load when the GIF fails
                                com.bumptech.glide.Glide.with(context).load(url)
                                        .placeholder(R.drawable.ffb)
                                        .error(R.drawable.fez)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .into(imageView);
                                // Returning true tells Glide the failure is handled, so it skips
                                // its own error handling and the fallback static load fills the
                                // same ImageView with its own placeholder and error drawables.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String s,
                                    com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                    boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded GIF into the target as
                                // usual.
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                com.bumptech.glide.Glide.with(context).load(url)
                        .placeholder(R.drawable.ffb)
                        .error(R.drawable.fez)
                        .centerCrop()
                        .into(imageView);
            }
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Shows package item strings as images, treating each string as a path to load; the GIF branch
     * has no placeholder, error image or fallback, unlike EmotBeanGridAdapter.
     */
    static class CollectionGridAdapter extends co.ceryle.fitgridview.FitGridAdapter {
        private final Context context;
        private final List<String> names;

        CollectionGridAdapter(Context context, List<String> names) {
            super(context, R.layout.item_face_collection);
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int pos) {
            return names.get(pos);
        }

        @Override
        public void onBindView(int pos, View view) {
            ImageView imageView = (ImageView) view;
            String path = names.get(pos);
            if (path.endsWith(".gif")) {
                com.bumptech.glide.Glide.with(context).load(path)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                com.bumptech.glide.Glide.with(context).load(path)
                        .placeholder(R.drawable.ffb)
                        .error(R.drawable.fez)
                        .centerCrop()
                        .into(imageView);
            }
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Matches dispatchEmojiClick, which is passed to EmotionPagerAdapter as a method reference.
     */
    interface EmojiClickListener {
        void onEmojiClick(SpannableString left);
    }

    /**
     * Matches dispatchFaceNameClick, which EmojiPagerAdapter calls with the tapped face's name.
     */
    interface FaceNameListener {
        void onFaceNameClick(String left);
    }
}
