/*
 * Drives the collection screen against the test server: `seed` stores five collected items for a
 * user, the activity loads them, and `count` and `page` read each tab's RecyclerView through the
 * pager adapter to see how the items were split. Tab 0 holds everything and tabs 1 to 4 each hold
 * one kind. The helpers are static so the file-details test reuses the same seeding and tab
 * lookups.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.adapter.CollectionPagerAdapter;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest extends AppTestSupport {
    static JSONObject item(String emojiId, int type, String url, String msg) {
        JSONObject item = new JSONObject();
        item.put("emojiId", emojiId);
        item.put("type", type);
        item.put("url", url);
        item.put("msg", msg);
        // Only items with a url get a fileName, built from the item id, so the text item e1 has
        // none.
        item.put("fileName", url == null ? null : "dir/" + emojiId);
        item.put("createTime", 1700000000L);
        return item;
    }

    static void seed(server.ApiServer server, String userId) {
        List<JSONObject> mine = new ArrayList<>();
        mine.add(item("e1", 5, null, "hello"));
        // One item stores two image urls joined by a comma, yet it counts as a single item in tab
        // 0 and in tab 1.
        mine.add(item("e2", 1, "http://127.0.0.1:1/a.jpg,http://127.0.0.1:1/b.jpg", null));
        mine.add(item("e3", 4, "http://127.0.0.1:1/v.amr", null));
        mine.add(item("e4", 2, "http://127.0.0.1:1/m.mp4", null));
        mine.add(item("e5", 3, "http://127.0.0.1:1/f.pdf", null));
        // Map.put replaces any list the server held for this user, so each call starts from the
        // same five items.
        server.state.collections.put(userId, mine);
    }

    @Test
    public void listsMyItemsByKind() {
        signIn("10100");
        seed(server, "10100");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // `count` returns -1 until the page and its adapter exist, so this waits for the load
        // instead of failing on an early read.
        await(() -> count(activity, 0) == 5);
        // all, image, file, video, other (text and voice)
        assertEquals(1, count(activity, 1));
        assertEquals(1, count(activity, 2));
        assertEquals(1, count(activity, 3));
        assertEquals(2, count(activity, 4));
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void emptyCollectionShowsNoDataAndNetworkErrorSaysSo() {
        signIn("10100");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // No seed runs here, so the server has nothing for this user and tab 1 shows its no-data
        // view.
        await(() -> page(activity, 1).findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

        // The stored base URL now points at a local address the next reload cannot reach, so that
        // reload fails, the screen toasts the network error, and tab 0 stays empty.
        SpUtils.putString(app, CoreManager.KEY_BASE_URL, "http://127.0.0.1:1/");
        activity.onCollectionChanged(null);
        await(() -> app.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(activity, 0));
    }

    static View page(MyCollectionActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_collection);
        return ((CollectionPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static int count(MyCollectionActivity activity, int index) {
        View page = page(activity, index);
        // Either the fragment's view or its adapter may not exist yet; both cases yield -1 rather
        // than an exception.
        RecyclerView list = page == null ? null : page.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
